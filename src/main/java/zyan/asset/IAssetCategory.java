/*
 * A node of the three-level category tree is defined by its name, caption and parent. Its level,
 * major root and pipe-joined paths are all derived from the parent chain alone.
 */
package zyan.asset;

public interface IAssetCategory {
    /**
     * 资产类别描述,因为可以直接定位到资产类别，所以描述和名称是可以相同的
     * 没有定位的岁数中类别，描述可以不定义
     * name/caption是用户可见
     */
    public String   getName();
    public String   getCaption();
    public IAssetCategory  getParent();

    /**
     * No parent means Major, a parent without its own parent means Middle, and anything deeper
     * counts as Minor.
     */
    public default AssetLevel getLevel() {
        IAssetCategory    parent = getParent();
        if(parent == null)
            return AssetLevel.Major;
        else if(parent.getParent() == null)
            return AssetLevel.Middle;
        else
            return AssetLevel.Minor;
    }

    /**
     * The root is cast to MajorCategory, so the top of every chain must be a MajorCategory
     * constant.
     */
    public default MajorCategory getMajorCategory() {
        if(getLevel() == AssetLevel.Major)
            return (MajorCategory) this;
        else if(getLevel() == AssetLevel.Middle)
            return (MajorCategory) getParent();
        else
            return (MajorCategory) getParent().getParent();
    }

    /**
     * Joins captions root first with |. A minor x86 under middle Server gives the major caption,
     * then |Server|x86.
     */
    public default String getFullCaption() {
        switch (getLevel()){
            case Major:
                return getCaption();
            case Middle:
                return getParent().getCaption() + "|" + getCaption();
            case Minor:
                return getParent().getParent().getCaption()+"|"+getParent().getCaption()+"|"+getCaption();
            default:
                return getName();
        }
    }

    /**
     * Builds the same path from names; AssetConfig and AssetDescriptor compare these ignoring
     * case.
     */
    public default String getFullName() {
        switch (getLevel()){
            case Major:
                return getName();
            case Middle:
                return getParent().getName() + "|" + getName();
            case Minor:
                return getParent().getParent().getName()+"|"+getParent().getName()+"|"+getName();
            default:
                return getName();
        }
    }
}
