/*
 * Loads the asset catalogue from an XML file once, serves it as a process-wide instance and
 * generates random sample assets from it. init parses property groups and resolves their extends
 * chains. It then builds one descriptor per asset element, holding its minor category, merged
 * props and attachable categories, and indexes descriptors and categories by full caption. Lookups
 * and the random generator read the descriptors list and the two maps that init fills. Asset
 * numbers combine a one-letter major prefix, the current time and a sequence value from
 * AssetService.
 */
package zyan.asset;

import dataq.Dataq;
import dataq.core.data.schema.DataType;
import dataq.core.data.schema.Record;
import dataq.core.xml.XmlObject;
import dataq.util.DateTime;
import dataq.util.DelimiterBuffer;
import dataq.util.RandomUtil;
import dataq.util.TProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AssetConfig extends TProperty {
    private final List<AssetDescriptor>      descriptors = new ArrayList<>();
    private final Map<String, IAssetCategory> categoryMap = new LinkedHashMap<>();
    private final Map<String, AssetDescriptor> descriptorMap = new HashMap<>();
    private Map<String, List<Record>>         cityMaps;
    private List<String>                      provinceList;

    public static AssetConfig instance;

    public static String buildAssetNo(Asset asset){
        return buildAssetNo(asset.getCategory());
    }

    /**
     * The number is a major-category letter (H, S, V, Y or G, and O for anything else), then the
     * current time as yyyyMMddHHmmss, a dash and the next sequence value padded to six digits. A
     * hardware asset with sequence 42 gets H, 14 time digits and -000042. %06d only sets a minimum
     * width, so values above 999999 give longer numbers. Each call consumes one sequence value.
     */
    public static String buildAssetNo(IAssetCategory assetCategory){
        StringBuilder   s = new StringBuilder();

        switch (assetCategory.getMajorCategory()){
            case HARDWARE:
                s.append('H');
                break;
            case SOFTWARE:
                s.append('S');
                break;
            case VIRTUAL:
                s.append('V');
                break;
            case YWXT:
                s.append('Y');
                break;
            case VIRTUAL_GROUP:
                s.append('G');
                break;
            default:
                s.append('O');
        }
        DateTime now = DateTime.now();
        s.append(String.format("%04d%02d%02d%02d%02d%02d",now.getYear(),now.getMonth(),now.getDay(),
                now.getHour(),now.getMinute(),now.getSecond()));

        s.append('-');
        s.append(String.format("%06d",AssetService.create().nextAssetSeq()));

        return s.toString();
    }

    private static String merge(String ...ss){
        DelimiterBuffer db = new DelimiterBuffer("|");
        for(String s: ss) {
            db.add(s.trim());
        }
        return db.toString();
    }

    /**
     * The first call creates the instance and loads the XML. instance is assigned before init
     * runs, so the getInstance call inside init returns this same object instead of building
     * another.
     */
    public static AssetConfig getInstance() {
        if (instance == null) {
            instance = new AssetConfig();
            instance.init();
        }

        return instance;
    }

    private AssetConfig() {
    }

    public List<AssetDescriptor> getDescriptors() {
        return descriptors;
    }

    /**
     * The key is the minor category's full caption, with the three parts joined by |. The major
     * part must be the MajorCategory caption, not its English constant name, because init keys
     * descriptors by captions. An unknown key throws a RuntimeException.
     */
    public AssetDescriptor getDescriptor(String major, String middle, String minor) {
        String fullCaption = major+"|"+middle+"|"+minor;
        if (descriptorMap.containsKey(fullCaption)) {
            return descriptorMap.get(fullCaption);
        }
        else
            throw new RuntimeException("资产类["+fullCaption+"]不存在!");
    }

    /**
     * Only minor categories are keys, so a major or middle category always ends in the exception.
     */
    public AssetDescriptor getDescriptor(IAssetCategory category) {
        if (descriptorMap.containsKey(category.getFullCaption())) {
            return descriptorMap.get(category.getFullCaption());
        }
        else
            throw new RuntimeException("资产类["+ category.getFullCaption()+"]不存在!");
    }

    /**
     * Returns the registered categories whose parent has the same full name as parentCategory,
     * ignoring case, in registration order. A null or minor parent yields an empty list.
     */
    public List<IAssetCategory> getChildrenCategories(IAssetCategory parentCategory){
        if(parentCategory == null){
            return new ArrayList<>();
        }
        List<IAssetCategory>  list    = new ArrayList<>();
        for(IAssetCategory c: categoryMap.values()){
            if((c.getParent() != null ) && c.getParent().getFullName().equalsIgnoreCase(parentCategory.getFullName())){
                list.add(c);
            }
        }
        return list;
    }

    public List<IAssetCategory> getCategoriesByLevel(AssetLevel level){
        List<IAssetCategory>  list    = new ArrayList<>();
        for(IAssetCategory c: categoryMap.values()){
            if(c.getLevel()==level)
                list.add(c);
        }
        return list;
    }

    /**
     * A null category matches every descriptor, so getDescriptors(null) returns all of them in a
     * new list.
     */
    public List<AssetDescriptor> getDescriptors(IAssetCategory assetCategory) {
        return descriptors.stream()
                .filter(desc->desc.belongsTo(assetCategory))
                .collect(Collectors.toList());
    }

    /**
     * Indices run from 0 to nBatch-1; zero or a negative count gives an empty list.
     */
    public List<Asset> nextAssets(int nBatch, IAssetCategory assetCategory) {
        List<Asset>   list = new ArrayList<>();
        for(int i=0;i<nBatch;++i){
            list.add(nextAsset(i,assetCategory));
        }
        return list;
    }

    /**
     * For an unregistered category the map returns null and the call throws NullPointerException.
     */
    public Boolean isSingleton(IAssetCategory assetCategory) {
        return descriptorMap.get(assetCategory.getFullCaption()).isSingleton();
    }

    public Asset nextAsset(int i){
        return nextAsset(i,null);
    }

    /**
     * Picks a random descriptor under assetCategory, or among all descriptors when it is null. A
     * null pick is reported as a missing category.
     */
    public Asset nextAsset(int i, IAssetCategory assetCategory){
        AssetDescriptor desc  = RandomUtil.nextObject(getDescriptors(assetCategory));
        if(desc == null)
            throw new RuntimeException("资产类型["+assetCategory+"]不存在");
        Asset   asset = new Asset();
        asset.setCategory(desc.getMinorCategory());
        asset.setProvinceName(RandomUtil.nextObject(AppContext.getInstance().getProvinceNames()));
        asset.setCityName(RandomUtil.nextObject(AppContext.getInstance().getCurrentUser().getCityList()));
        asset.setAppName(RandomUtil.nextObject(new String[]{"决策系统","客户关系管理系统"}));
        asset.setVendor(getCorporation());
        asset.setManufacturer(getCorporation() + " China");
        // Business-system assets draw from the AppStatus values and the others from AssetStatus.
        // Software assets then have that status replaced by one of the first two status captions.
        if(asset.getMajorCategory()== MajorCategory.YWXT){
            asset.setStatus(RandomUtil.nextObject(AppStatus.values()));
        } else
            asset.setStatus(RandomUtil.nextObject(AssetStatus.values()));

        if(asset.isSoftwareAsset()){
            asset.setStatus(RandomUtil.nextObject(new String[]{"新增","就绪"}));
        }
        // The asset gets a copy of each prop in the descriptor's group, valued as caption plus
        // index, so a prop captioned ip on asset 3 gets ip3.
        for(Prop p: desc.getPropGroup().getProps()){
            Prop  np = p.copy();
            np.setValue(np.getCaption()+i);
            asset.addProp(np);
        }
        // The number is built last because its prefix comes from the category set above.
        asset.setAssetNo(buildAssetNo(asset));

        return asset;
    }

    /**
     * Reads zyan-asset.xml from the etc directory under the Dataq home. Property groups without an
     * extends attribute are built first, then derived groups in order of depth, then one
     * descriptor per asset element.
     */
    private void init() {
        // This returns the object being initialised, because instance was assigned before init was
        // called.
        AssetConfig config = AssetConfig.getInstance();
        String      path   = Dataq.getDataqHome()+File.separator+"etc"+File.separator + "zyan-asset.xml";

        Map<String,PropGroup>                 pgMap = new HashMap<>();
        XmlObject                             object = XmlObject.fromFile(path);
        List<XmlObject>                       pgRoot = new ArrayList<>();
        List<XmlObject>                       pgParent = new ArrayList<>();
        object.children("propgroup").forEach(x->{
           if(x.get("extends")==null) {
               pgRoot.add(x);
           }
           else {
               pgParent.add(x);
           }
        });
        pgRoot.forEach(g->{
           // A root group that appears again under the same name adds its props to the existing
           // group instead of replacing it.
           if(!pgMap.containsKey(g.getString("name"))){
               pgMap.put(g.getString("name"),new PropGroup());
           }
           g.children("prop").forEach(p->{
              pgMap.get(g.getString("name")).getProps().add(
                      new Prop(p.getString("name"), DataType.parse(p.getString("data_type")))
                              .setKeyProp(p.getBoolean("key_attribute",false)));

           });
        });

        // a group is built after the group it extends: order them by the length of their extends chains
        Map<String,XmlObject>                 pgByName = new HashMap<>();
        pgParent.forEach(x->pgByName.put(x.getString("name"), x));
        // Depth counts the derived groups above a group in its extends chain. A group extending a
        // root group gets 0, and one extending that group gets 1. The loop stops once depth
        // reaches the number of derived groups, so an extends cycle cannot spin forever.
        pgParent.sort(Comparator.comparingInt(x->{
            int depth = 0;
            for(XmlObject p = pgByName.get(x.getString("extends")); p != null && depth < pgByName.size(); p = pgByName.get(p.getString("extends")))
                depth++;
            return depth;
        }));
        pgParent.forEach(g->{
            if(!pgMap.containsKey(g.getString("name"))){
                pgMap.put(g.getString("name"),new PropGroup());
            }
            List<Prop> props = pgMap.get(g.getString("name")).getProps();
            // Inherited props come first, then the group's own. An extends name with no built
            // group makes pgMap.get return null and throws NullPointerException.
            props.addAll(pgMap.get(g.getString("extends")).getProps());
            g.children("prop").forEach(p->{
                props.add(
                        new Prop(p.getString("name"), DataType.parse(p.getString("data_type")))
                                .setKeyProp(p.getBoolean("key_attribute",false)));

            });
        });

        for(XmlObject a: object.children("asset")) {
            IAssetCategory minor = createCategory(a);
            // An asset element must name major, middle and minor; a shorter one is rejected with
            // its XML in the message.
            if(minor.getLevel() != AssetLevel.Minor){
                throw new RuntimeException("asset 标签必须为最小类："+a.toXML());
            }
            AssetDescriptor descriptor = new AssetDescriptor();
            descriptor.setMinorCategory(minor);
            // each asset gets its own group: its props are not added to the group its siblings share
            descriptor.setPropGroup(new PropGroup());
            // Shared props come from the group named by the middle category's full caption, which
            // is the major caption and the middle name joined by |. If no such group exists, the
            // lookup returns null and init throws NullPointerException.
            descriptor.getPropGroup().getProps().addAll(pgMap.get(minor.getParent().getFullCaption()).getProps());
            descriptor.setSingleton(a.getBoolean("singleton",false));
            for(XmlObject c: a.children("prop")) {
                descriptor.getPropGroup().getProps().add(
                        new Prop(c.getString("name"), DataType.parse(c.getString("data_type")))
                                .setKeyProp(c.getBoolean("key_attribute",false)));
            }
            // Attach elements may stop at any level, so an attachment can name a whole major
            // category, a middle one or a single minor one.
            for(XmlObject xo: a.children("attach")) {
                IAssetCategory category = createCategory(xo);
                descriptor.addAttachCategory(category);
            }
            config.descriptors.add(descriptor);
        }

        config.descriptors.forEach(d-> {
            // Middle and major categories are registered only the first time their middle caption
            // appears. Later descriptors keep their own middle objects, while the map holds the
            // first one.
            if(!config.categoryMap.containsKey(d.getMiddleCategory().getFullCaption())) {
                config.categoryMap.put(d.getMiddleCategory().getFullCaption(), d.getMiddleCategory());
                if(!config.categoryMap.containsKey(d.getMajorCategory().getFullCaption()))
                    config.categoryMap.put(d.getMajorCategory().getFullCaption(), d.getMajorCategory());
            }
            // A duplicate asset element replaces the earlier map entries, while the descriptors
            // list keeps both.
            config.categoryMap.put(d.getMinorCategory().getFullCaption(), d.getMinorCategory());
            config.descriptorMap.put(d.getMinorCategory().getFullCaption(),d);
        });
    }

    public Map<String, AssetDescriptor> getDescriptorMap() {
        return descriptorMap;
    }

    /**
     * Builds a fresh list on each call and returns one random vendor name from it for sample
     * assets.
     */
    public String getCorporation(){
        return RandomUtil.nextObject(Arrays.asList(new String[]{"Microsoft",
                "Oracle", "salesforce.com", "Activision", "Adobe",
                "Symantec", "Apple","Dell", "HP Inc.", "NCR Inc.",
                "Intel","Qualcomm","Jabil","Texas","Micron","Applied","Nvidia","Sanmina","LAM",
                "Cisco","Harris Corporation","Amphenol","Motorola Solutions",
                "IBM","Hewlett", "CDW","Cognizant","Computer","Leidos",
                "Booz","Amazon.com","Alphabet Inc.","Facebook",
                "eBay", "Netflix", "Expedia", "Yahoo!", "Xerox","Western","NetApp"}));
    }

    /**
     * Builds a category chain from the major, middle and minor attributes, stopping at the first
     * missing one, so a minor without a middle returns just the major. A missing major throws.
     */
    private IAssetCategory createCategory(XmlObject  xo){
        String       major = xo.getString("major");
        String  middle    = xo.getString("middle");
        String  minor     = xo.getString("minor");

        if(major == null)
            throw new RuntimeException("资产大类[major]未定义: "+xo.toXML());
        // parse turns any unrecognised major name into HARDWARE.
        IAssetCategory majorCategory    = MajorCategory.parse(major);

        if(middle == null)
            return majorCategory;

        IAssetCategory middleCategory    = new AssetCategory(middle, majorCategory);

        if(minor == null)
            return middleCategory;

        return new AssetCategory(minor,middleCategory);
    }
}
