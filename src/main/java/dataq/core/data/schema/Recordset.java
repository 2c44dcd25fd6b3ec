/*
 * Ordered list of records.
 */
package dataq.core.data.schema;

import java.util.ArrayList;
import java.util.List;

public class Recordset {
    private final List<Record> records = new ArrayList<>();

    public Recordset add(Record r) {
        records.add(r);
        return this;
    }

    public Record[] getRecords() {
        // Returns a new array on each call, unlike asList, which hands out the live list that
        // callers can change.
        return records.toArray(new Record[0]);
    }

    public List<Record> asList() {
        return records;
    }

    public int size() {
        return records.size();
    }
}
