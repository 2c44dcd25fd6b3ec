/*
 * Holds one row's values keyed by lower-cased name, kept in insertion order. Both set and
 * getObject lower-case the name, so lookups ignore case.
 */
package dataq.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named column values of one row. */
public class ValueObject {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public ValueObject set(String name, Object value) {
        // Setting a name again keeps its original position, because LinkedHashMap keeps
        // first-insertion order.
        values.put(name.toLowerCase(), value);
        return this;
    }

    public Object getObject(String name) {
        return values.get(name.toLowerCase());
    }

    public String getString(String name) {
        Object v = getObject(name);
        return v == null ? null : v.toString();
    }
}
