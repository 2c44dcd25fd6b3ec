/*
 * A name-to-object map: setting a name again replaces its value, and an unknown name gives null.
 */
package dataq.util;

import java.util.HashMap;
import java.util.Map;

public class TProperty {
    private final Map<String, Object> properties = new HashMap<>();

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }
}
