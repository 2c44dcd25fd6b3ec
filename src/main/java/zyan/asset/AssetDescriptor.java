/*
 * Describes one minor asset category: its props, whether it is a singleton and which other
 * categories may be attached to it. The major and middle categories are derived from the minor's
 * parents, so the minor must be set before either is read. The attach list drives the canAttach
 * checks and the where-condition text built for a major category.
 */
package zyan.asset;

import dataq.core.DataqBaseObject;

import java.util.ArrayList;
import java.util.List;

public class AssetDescriptor extends DataqBaseObject {
    /**
     * Starts as an empty group; AssetConfig replaces it with a group built for each asset.
     */
    public  PropGroup         propGroup = new PropGroup();
    private IAssetCategory    minorCategory;
    private List<IAssetCategory>  attachCategories = new ArrayList<>();
    private Boolean               singleton;


    public String getStringCategory(){
        return minorCategory.getFullCaption();
    }

    public PropGroup getPropGroup() {
        return propGroup;
    }

    public void setPropGroup(PropGroup propGroup) {
        this.propGroup = propGroup;
    }

    public IAssetCategory getMinorCategory() {
        return minorCategory;
    }

    public void setMinorCategory(IAssetCategory minorCategory) {
        this.minorCategory = minorCategory;
    }

    public boolean addProp(Prop prop){
        return propGroup.add(prop);
    }


    /**
     * Walks two parents up from the minor category.
     */
    public IAssetCategory getMajorCategory(){
        return getMiddleCategory().getParent();
    }

    public IAssetCategory getMiddleCategory(){
        return minorCategory.getParent();
    }

    /**
     * A null category matches everything. Otherwise the descriptor's own category at the
     * argument's level is compared by full name, ignoring case. A descriptor for minor x86 under
     * middle Server therefore belongs to that middle category Server.
     */
    public boolean belongsTo(IAssetCategory  category){
        if(category==null)
            return Boolean.TRUE;

        if(category.getLevel() == AssetLevel.Major) {
            return getMajorCategory().getFullName().equalsIgnoreCase(category.getFullName());
        } else if(category.getLevel() == AssetLevel.Middle){
            return getMiddleCategory().getFullName().equalsIgnoreCase(category.getFullName());
        } else
            return getMinorCategory().getFullName().equalsIgnoreCase(category.getFullName());
    }

    public boolean canAttachSoftware(){
        return canAttachMajorCategory(MajorCategory.SOFTWARE);
    }

    public boolean canAttachHardware(){
        return canAttachMajorCategory(MajorCategory.HARDWARE);
    }

    public boolean canAttachVirtual(){
        return canAttachMajorCategory(MajorCategory.VIRTUAL);
    }

    public boolean canAttachVirtualGroup() { return canAttachMajorCategory(MajorCategory.VIRTUAL_GROUP); }

    public AssetDescriptor addAttachCategory(IAssetCategory category){
        attachCategories.add(category);
        return this;
    }

    /**
     * Builds an OR chain with one term per attach category under major, each testing
     * d_major_category, d_middle_category and d_minor_category as deep as that category's level.
     * The major column uses the major's name; the other columns use captions. Every term is
     * followed by ||, and a final always-false (1=2) term closes the chain. With no matching
     * attach category the result is empty.
     */
    public String createAttachWhereConditions(MajorCategory major){
        StringBuilder   sb = new StringBuilder();
        for(IAssetCategory a: attachCategories){
            if(a.getMajorCategory() != major)
                continue;
            switch (a.getLevel()) {
                case Major:
                    sb.append("d_major_category='").append(a.getName()).append("'");
                    break;
                case Middle:
                    sb.append("d_major_category='").append(a.getMajorCategory().getName()).append("'");
                    sb.append("&& d_middle_category='").append(a.getCaption()).append("'");
                    break;
                case Minor:
                    sb.append("d_major_category='").append(a.getMajorCategory().getName()).append("'");
                    sb.append(" && d_middle_category='").append(a.getParent().getCaption()).append("'");
                    sb.append(" && d_minor_category='").append(a.getCaption()).append("'");
                    break;
            }
            sb.append(" || ");
        }
        if(sb.length() > 0)
            sb.append(" (1=2) ");
        return sb.toString();
    }

    private String createCondition(){
        StringBuilder   sb = new StringBuilder();
        sb.append(" (1=2)");
        for(IAssetCategory  category: attachCategories){
            switch (category.getLevel()){
                case Major:
                    break;
                case Middle:
                    sb.append(" || (d_middle_category='").append(category.getCaption()).append("')");
                    break;
                case Minor:
                    sb.append(" || (d_middle_category='").append(category.getParent().getCaption()).append("'")
                        .append(" && d_minor_category='").append(category.getCaption()).append("')");
            }
        }
        return sb.toString();
    }

    /**
     * Returns true as soon as any attach category, at any level, lies under the given major, and
     * false for an empty list.
     */
    public Boolean canAttachMajorCategory(MajorCategory major){
        for(IAssetCategory  a: attachCategories){
            if(a.getMajorCategory() == major)
                return true;
        }
        return false;
    }

    /**
     * This is null until set; descriptors loaded by AssetConfig always have it set, defaulting to
     * false.
     */
    public Boolean isSingleton() {
        return singleton;
    }

    public AssetDescriptor setSingleton(Boolean singleton) {
        this.singleton = singleton;
        return this;
    }

    private static  class   AttachDescriptor{
        private IAssetCategory       category;

        public AttachDescriptor(IAssetCategory  category){
            this.category = category;
        }

        public IAssetCategory getCategory() {
            return category;
        }

        public AttachDescriptor setCategory(IAssetCategory category) {
            this.category = category;
            return this;
        }
    }
}
