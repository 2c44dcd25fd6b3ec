package zyan.asset;

import dataq.core.data.schema.DataType;
import dataq.core.data.schema.Field;

/**
 * Asset Prop模型
 *
 */
public class Prop extends Field {
    /**
     * 默认值
     */
    private String defaultValue;
    /**
     * Sequence counter starting at 1. nextSeq returns the current value and then advances it, so
     * the first two calls return 1 and 2.
     */
    private int _seq = 1;
    private Object value;
    private Boolean isKeyProp = false;

    public Prop(String name) {
        super(name);
    }

    public Prop(String name, DataType dataType) {
        super(name, dataType);
    }

    public int nextSeq() {
        return _seq++;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * TODO 主要针对基础类型的数据合法性
     * @param stringValue
     * @return null: 合法值，否则是非法值
     */
    public String validateValue(String stringValue) {
        return null;
    }

    public Object getValue() {
        return value;
    }

    public Prop setValue(Object value) {
        this.value = value;
        return this;
    }

    public Boolean getKeyProp() {
        return isKeyProp;
    }

    public Prop setKeyProp(Boolean keyProp) {
        isKeyProp = keyProp;
        return this;
    }

    public int get_seq() {
        return _seq;
    }

    public Prop set_seq(int _seq) {
        this._seq = _seq;
        return this;
    }

    @Override
    public Prop setDataType(DataType type) {
        return this;
    }

    /**
     * The copy carries the name, data type, caption, description, aliases and default value.
     * Value, key flag and sequence start at their defaults.
     */
    public Prop copy() {
        Prop p = new Prop(this.getName(), this.getDataType());
        p.setCaption(this.getCaption());
        p.setDescription(this.getDescription());
        p.setAliases(this.getAliases());
        p.setDefaultValue(this.getDefaultValue());
        return p;
    }

    /**
     * Shows the default value, not the current value.
     */
    @Override
    public String toString() {
        return defaultValue == null ?
                "Property [name=" + this.getName() + "]" :
                "Property [name=" + this.getName() + ",value=" + this.defaultValue + "]";
    }
}
