package dataq.core.data.schema;

public enum DataType {
    STRING, INT, LONG, DOUBLE, BOOLEAN, DATE, DATETIME;

    /** Name as written in the XML (any case); STRING when absent. */
    public static DataType parse(String s) {
        return s == null || s.trim().isEmpty() ? STRING : valueOf(s.trim().toUpperCase());
    }
}
