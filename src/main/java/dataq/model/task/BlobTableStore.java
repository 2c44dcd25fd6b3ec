/*
 * A task store that inserts one database row for each saved text.
 */
package dataq.model.task;

import dataq.core.jdbc.DBAccess;

import java.nio.charset.StandardCharsets;

/** Writes each saved text as a row (d_object_name = task name, d_datetime = epoch seconds, d_blob) of a blob table. */
public class BlobTableStore extends TaskStore {
    private final String dataSource;
    private final String table;

    public BlobTableStore(Task task, String dataSource, String table) {
        super(task);
        this.dataSource = dataSource;
        this.table = table;
    }

    @Override
    public void saveString(String text) {
        try {
            // Opens a fresh connection for each save, committed and closed before returning, so
            // saves share no connection state.
            DBAccess db = new DBAccess(dataSource);
            try {
                // The table name is joined into the SQL text because placeholders only bind
                // values. For d_datetime, 12,345 ms becomes 12 seconds.
                db.execute("INSERT INTO " + table + " (d_object_name, d_datetime, d_blob) VALUES (?, ?, ?)",
                        task.getName(), System.currentTimeMillis() / 1000, text.getBytes(StandardCharsets.UTF_8));
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            // Checked database failures are rethrown unchecked because saveString declares none.
            throw new RuntimeException(e);
        }
    }
}
