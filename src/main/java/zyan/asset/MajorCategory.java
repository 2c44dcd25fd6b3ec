/*
 * The fixed set of top-level categories. Each one is its own root, and its name, caption and
 * toString all return the caption.
 */
package zyan.asset;

public enum MajorCategory implements IAssetCategory {
    HARDWARE("硬件"),SOFTWARE("软件"), VIRTUAL("虚拟"), YWXT("业务系统"), VIRTUAL_GROUP("虚拟群组");

    private String caption;

    MajorCategory(String caption){
        this.caption = caption;
    }

    /**
     * Accepts either the caption or the English constant name, ignoring case. Any other input,
     * null included, falls back to HARDWARE.
     */
    public static MajorCategory parse(String name){
        if("硬件".equalsIgnoreCase(name) || "Hardware".equalsIgnoreCase(name))
            return HARDWARE;
        else if("软件".equalsIgnoreCase(name) || "Software".equalsIgnoreCase(name))
            return SOFTWARE;
        else  if("虚拟".equalsIgnoreCase(name) || "Virtual".equalsIgnoreCase(name))
            return VIRTUAL;
        else  if("业务系统".equalsIgnoreCase(name) || "YWXT".equalsIgnoreCase(name))
            return YWXT;
        else if("虚拟群组".equalsIgnoreCase(name) || "VIRTUAL_GROUP".equalsIgnoreCase(name))
            return VIRTUAL_GROUP;
        return HARDWARE;
    }

    @Override
    public String toString() {
        return caption;
    }

    @Override
    public String getCaption() {
        return caption;
    }

    @Override
    public String getName() {
        return getCaption();
    }

    @Override
    public IAssetCategory getParent() {
        return null;
    }
}
