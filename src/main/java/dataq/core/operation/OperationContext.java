/*
 * Insertion-ordered parameter map of one operation. getParams returns the live map, which setParam
 * fills and the HTTP operation serialises.
 */
package dataq.core.operation;

import java.util.LinkedHashMap;
import java.util.Map;

public class OperationContext {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public Object getParam(String key) {
        return params.get(key);
    }

    /** The value's toString(), null when absent. */
    public String getString(String key) {
        Object v = params.get(key);
        return v == null ? null : v.toString();
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
