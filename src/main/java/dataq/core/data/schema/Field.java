/*
 * Describes one schema column: a fixed name, a data type that is STRING unless given, and a
 * caption, description and aliases. The type setter returns the field so calls can be chained.
 */
package dataq.core.data.schema;

public class Field {
    private final String name;
    private DataType dataType = DataType.STRING;
    private String caption;
    private String description;
    private String aliases;

    public Field(String name) {
        this.name = name;
    }

    public Field(String name, DataType dataType) {
        this.name = name;
        this.dataType = dataType;
    }

    public String getName() {
        return name;
    }

    public DataType getDataType() {
        return dataType;
    }

    public Field setDataType(DataType dataType) {
        this.dataType = dataType;
        return this;
    }

    public String getCaption() {
        // Falls back to the name, so a field named "age" that was never given a caption shows
        // "age".
        return caption == null ? name : caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAliases() {
        return aliases;
    }

    public void setAliases(String aliases) {
        this.aliases = aliases;
    }
}
