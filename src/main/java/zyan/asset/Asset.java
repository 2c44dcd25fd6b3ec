/*
 * Holds one asset's fields and dynamic properties, and uses its minor category and status to
 * decide what a user may do with it. The category chain is walked upward: the minor category's
 * parent is the middle category, and that category's major category drives the hardware, software
 * and virtual checks. Status strings drive the rules for editing, attaching, deleting and choosing
 * the next status. Several methods call equalsIgnoreCase or switch on the status, so it must be
 * set before they are used. The asset can also render itself as JSON, as a comma-separated value
 * line and as short labels.
 */
package zyan.asset;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dataq.ui.vaadin.dialog.DialogBox;
import dataq.util.DelimiterBuffer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import zyan.asset.operation.ZyanAssetEnum;

public class Asset {

    /**
     * Shared by all assets: nextAsset, nextAssets and the canAttach checks all go through it, so
     * replacing it with setConfig affects every instance.
     */
    static AssetConfig config = AssetConfig.getInstance();

    //asset 的属性中包含小类，但不包含父级类
    private String assetNo;
    private String provinceName;
    private String cityName;
    private String appName;
    private String appNo;
    private IAssetCategory category;
    private String vendor;
    private String manufacturer;
    private String createTime;
    private String status;
    private String desc;
    /**
     * Starts as an empty group so addProp and setPropsFromJson work even if setProps is never
     * called.
     */
    private PropGroup props = new PropGroup();
    private int attachCount;

    public static Asset create() {
        return new Asset();
    }

    public static AssetConfig getConfig() {
        return config;
    }

    public static void setConfig(AssetConfig config) {
        Asset.config = config;
    }

    public static Asset nextAsset(int i) {
        return config.nextAsset(i);
    }

    public static List<Asset> nextAssets(int nBatch, IAssetCategory assetCategory) {
        return config.nextAssets(nBatch, assetCategory);
    }

    public static Asset nextAsset(int i, IAssetCategory assetCategory) {
        return config.nextAsset(i, assetCategory);
    }

    public String getStringCategory() {
        return getCategory().getFullCaption();
    }

    public String getMajorName() {
        return getMajorCategory().getName();
    }

    public String getMinorName() {
        return getMinorCategory().getName();
    }

    public String getMiddleName() {
        return getMiddleCategory().getName();
    }

    public List<Prop> getProps() {
        return props.getProps();
    }

    public Asset setProps(PropGroup props) {
        this.props = props;
        return this;
    }

    public boolean addProp(Prop prop) {
        return this.props.add(prop);
    }

    public boolean isNew() {
        return status.equalsIgnoreCase(AppStatus.NEW);
    }

    public boolean isDead() {
        // Dead covers the literal "报废" as well as the same text as AppStatus.OFFLINE.
        return status.equalsIgnoreCase("报废") || status.equalsIgnoreCase("下线");
    }

    public String getVendor() {
        return vendor;
    }

    public Asset setVendor(String vendor) {
        this.vendor = vendor;
        return this;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public Asset setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public Asset setStatus(String status) {
        this.status = status;
        return this;
    }

    public boolean isRunning() {
        return status.equalsIgnoreCase(AppStatus.RUNNING);
    }

    public boolean isOnline() {
        return status.equalsIgnoreCase(AppStatus.RUNNING);
    }

    public boolean isHardwareAsset() {
        return getMajorCategory() == MajorCategory.HARDWARE;
    }

    public boolean isVirtualAsset() {
        return getMajorCategory() == MajorCategory.VIRTUAL;
    }

    public boolean isAppAsset() {
        return getMajorCategory() == MajorCategory.YWXT;
    }

    /**
     * Joins each key property as "name: value" followed by a three-character separator (fullwidth
     * comma, newline, carriage return), then cuts off the last separator: key props A=1 and B=2
     * give "A: 1，\n\rB: 2". With no key properties the empty string is returned unchanged.
     */
    public String getKeyAttributes() {
        String s = getProps().stream()
                .filter(Prop::getKeyProp)
                .map(prop -> prop.getName() + ": " + prop.getValue() + "\uFF0C\n\r").collect(Collectors.joining());

        if (s.isEmpty())
            return s;
        // drop the trailing separator
        return s.substring(0, s.length() - 3);
    }

    /**
     * Needs a category to be set: it goes from the minor category to its parent, the middle
     * category, and then to that category's major category.
     */
    public MajorCategory getMajorCategory() {
        return getMiddleCategory().getMajorCategory();
    }

    public IAssetCategory getMiddleCategory() {
        return category.getParent();
    }

    public IAssetCategory getMinorCategory() {
        return category;
    }

    public boolean isSoftwareAsset() {
        return getMajorCategory() == MajorCategory.SOFTWARE;
    }

    public boolean isVirtualGroup() {
        return getMajorCategory() == MajorCategory.VIRTUAL_GROUP;
    }

    public boolean isYwxt() {
        return getMajorCategory() == MajorCategory.YWXT;
    }

    /**
     * Values are stored as strings, and a repeated name keeps only its last value because
     * addProperty replaces an existing member.
     */
    public String getPropsJson() {
        final JsonObject o = new JsonObject();
        getProps().forEach(p -> o.addProperty(p.getName(), p.getValue().toString()));
        return o.toString();
    }

    /**
     * Adds each top-level member as a property on top of those already held. Invalid JSON, or a
     * null argument (which Gson parses to null), is swallowed, and the asset comes back with
     * whatever was added before the failure.
     */
    public Asset setPropsFromJson(String json) {
        try {
            final JsonObject o = new Gson().fromJson(json, JsonObject.class);
            o.keySet().forEach(k -> props.add(new Prop(k).setValue(o.get(k).getAsString())));
            return this;
        } catch (Exception ignore) {
            return this;
        }
    }

    public String getAssetNo() {
        return assetNo;
    }

    public Asset setAssetNo(String assetNo) {
        this.assetNo = assetNo;
        return this;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public Asset setProvinceName(String provinceName) {
        this.provinceName = provinceName;
        return this;
    }

    public String getCityName() {
        return cityName;
    }

    public Asset setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    public Asset setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public int getAttachCount() {
        return attachCount;
    }

    public Asset setAttachCount(int attachCount) {
        this.attachCount = attachCount;
        return this;
    }

    public IAssetCategory getCategory() {
        return category;
    }

    /**
     * Only minor categories are accepted, because the middle and major categories are derived from
     * this one; a null argument fails on getLevel.
     */
    public Asset setCategory(IAssetCategory category) {
        if (category.getLevel() != AssetLevel.Minor)
            throw new RuntimeException("资产类必须是小类");
        this.category = category;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Asset setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    /**
     * When no description is set, falls back to the asset number plus the full category caption,
     * for example "A1: " followed by the caption.
     */
    public String getDesc() {
        if (desc == null || desc.isEmpty())
            return assetNo + ": " + category.getFullCaption();
        return desc;
    }

    public Asset setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public String getAppNo() {
        return appNo;
    }

    public Asset setAppNo(String appNo) {
        this.appNo = appNo;
        return this;
    }

    /**
     * The checks run in order: an asset cannot attach its own kind, and cannot attach anything
     * while dead or new; only after that does the category's descriptor from config decide.
     */
    public boolean canAttachSoftware() {
        if (isSoftwareAsset())
            return false;
        if (isDead())
            return false;

        if (isNew())
            return false;

        return config.getDescriptor(category).canAttachSoftware();
    }

    public boolean canAttachHardware() {
        if (isHardwareAsset())
            return false;

        if (isDead())
            return false;
        if (isNew())
            return false;

        return config.getDescriptor(category).canAttachHardware();
    }

    public boolean canAttachVirtual() {
        if (isVirtualAsset())
            return false;

        if (isDead())
            return false;
        if (isNew())
            return false;

        return config.getDescriptor(category).canAttachVirtual();
    }

    /**
     * Unlike the other attach checks, only virtual assets qualify here, and no descriptor is
     * consulted.
     */
    public boolean canAttachVirtualGroup() {
        if (!isVirtualAsset())
            return false;

        if (isDead())
            return false;

        if (isNew())
            return false;

        return true;
    }

    /**
     * Besides dead and software assets, an asset whose status is "就绪" (ignoring case) cannot be
     * edited.
     */
    public Boolean canEdit() {
        if (isDead())
            return false;

        if (isSoftwareAsset())
            return false;

        return !getStatus().equalsIgnoreCase("就绪");
    }

    public Boolean canMaintain() {
        if (isDead())
            return false;

        if (isSoftwareAsset())
            return false;

        return !isVirtualGroup();
    }

    public Boolean statusEquals(String status) {
        return this.status.equalsIgnoreCase(status);
    }

    /**
     * Gives the statuses an asset may move to next, or null when there are none. Virtual groups
     * and software assets can only move from "新增" to "就绪". Other assets go from 新增 to 就绪, then 运行,
     * then 维护, and from 维护 either back to 运行 or on to 报废. The switch throws if the status is null.
     */
    public List<String> getAvailableStatus() {

        if (isVirtualGroup()) {
            switch (getStatus()) {
                case "新增":
                    return Arrays.asList("就绪");

                default:
                    return null;
            }
        }

        if (isSoftwareAsset()) {
            switch (getStatus()) {
                case "新增":
                    return Arrays.asList("就绪");

                default:
                    return null;
            }
        }

        switch (getStatus()) {
            case "新增":
                return Arrays.asList("就绪");

            case "就绪":
                return Arrays.asList("运行");

            case "运行":
                return Arrays.asList("维护");

            case "维护":
                return Arrays.asList("运行", "报废");
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public boolean canDelete() {
        if (getStatus().equals("新增"))
            return true;
        if (isHardwareAsset())
            return false;

        return ZyanAssetEnum.AssetAttachFullColumnQuery.createOperation()
                .setParam("assetNo", assetNo)
                .execute()
                .ifException(e -> DialogBox.fromException(e).open())
                .asInt()
                .intValue() < 1;
    }

    @SuppressWarnings("unchecked")
    public String toStrings() {
        return getCategory() + ",assetNo=" + getAssetNo();
    }

    @SuppressWarnings("unchecked")
    public String toShortString() {
        // An asset with number A1 gives "[A1]" followed by the bracketed minor name; without a
        // number only the bracketed minor name is returned.
        if (assetNo == null)
            return "[" + getMinorName() + "]";
        return "[" + assetNo + "]" + "[" + getMinorName() + "]";
    }

    @Override
    public String toString() {
        return "Asset{" +
                "assetNo='" + assetNo + '\'' +
                ", category=" + (category == null ? "" : category.getFullCaption()) +
                ", provinceName='" + provinceName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", appName='" + appName + '\'' +
                ", vendor='" + vendor + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", createTime='" + createTime + '\'' +
                ", status='" + status + '\'' +
                ", desc='" + desc + '\'' +
                ", props=" + props +
                '}';
    }

    /**
     * Needs a category, because the major, middle and minor names are looked up through it. The
     * props value is the text from getPropsJson added as a string, so it appears escaped, for
     * example "{\"cpu\":\"4\"}", rather than as a nested object.
     */
    public String toJson() {
        final JsonObject o = new JsonObject();

        o.addProperty("assetNo", getAssetNo());
        o.addProperty("provinceName", getProvinceName());
        o.addProperty("cityName", getCityName());
        o.addProperty("appName", getAppName());
        o.addProperty("major", getMajorName());
        o.addProperty("middle", getMiddleName());
        o.addProperty("minor", getMinorName());
        o.addProperty("vendor", getVendor());
        o.addProperty("manufacturer", getManufacturer());
        o.addProperty("createTime", getCreateTime());
        o.addProperty("status", getStatus());
        o.addProperty("desc", getDesc());
        o.addProperty("props", getPropsJson());

        return o.toString();
    }

    /**
     * Null fields are left out instead of being written as empty slots, so later values shift
     * left: an asset with only number A1 and a status set yields just those two values separated
     * by a comma. Property values follow in the group's order.
     */
    public String toValueString() {
        final DelimiterBuffer buffer = new DelimiterBuffer(",");

        if (assetNo != null)
            buffer.add(assetNo);

        if (provinceName != null)
            buffer.add(provinceName);

        if (cityName != null)
            buffer.add(cityName);

        if (category != null)
            buffer.add(category.getFullCaption());

        if (appName != null)
            buffer.add(appName);

        if (vendor != null)
            buffer.add(vendor);

        if (manufacturer != null)
            buffer.add(manufacturer);

        if (createTime != null)
            buffer.add(createTime);

        if (status != null)
            buffer.add(status);

        if (desc != null)
            buffer.add(desc);

        if (props != null)
            props.getProps().forEach(p -> buffer.add(p.getValue().toString()));

        return buffer.toString();
    }

}
