/*
 * Holds a single caption string fixed at construction.
 */
package dataq.core.xml.schema;

public class Prop {
    private final String caption;

    public Prop(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }
}
