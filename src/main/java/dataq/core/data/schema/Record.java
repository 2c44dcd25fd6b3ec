/*
 * Adds numeric reads to a row's values, converting each stored value through toNumber.
 */
package dataq.core.data.schema;

import dataq.core.ValueObject;

import java.util.ArrayList;

public class Record extends ValueObject {

    public int getInt(String name) {
        return toNumber(getObject(name)).intValue();
    }

    /** 0-based column index. */
    public int getInt(int index) {
        // Copies the values in insertion order, so index 0 is the first column that was set.
        return toNumber(new ArrayList<>(values.values()).get(index)).intValue();
    }

    public long getLong(String name) {
        return toNumber(getObject(name)).longValue();
    }

    public double getDouble(String name) {
        return toNumber(getObject(name)).doubleValue();
    }

    private static Number toNumber(Object v) {
        // Other values are parsed as doubles: "3.9" becomes 3.9, and getInt then truncates it to
        // 3. Non-numeric text throws NumberFormatException.
        return v instanceof Number ? (Number) v : Double.valueOf(v.toString());
    }
}
