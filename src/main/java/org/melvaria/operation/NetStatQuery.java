/*
 * Fetches full netstat_monitor rows, newest first, and turns each into a NetStateEntity holding
 * its time, host name and blob content as text. Optional "host" and "time" context values each add
 * an equality filter. With neither set, every row is returned. The SQL is logged through
 * Debug.warn before it is handed back.
 */
package org.melvaria.operation;

import dataq.core.jdbc.IRowMapper;
import dataq.core.operation.JdbcQueryOperation;
import dataq.util.DateTime;
import org.melvaria.util.Debug;

import java.sql.ResultSet;

import org.melvaria.blob.BlobUtil;
import org.melvaria.netstat.NetStateEntity;

/**
 * context "host" "time"
 */
public class NetStatQuery extends JdbcQueryOperation {

    public NetStatQuery() {
        setQueryFor(QueryFor.ForList);
        setRowMapper(new NetStatRowMapper());
    }

    @Override
    public String createSQLSelect() {
        // createWhereCondition runs twice, once for the log line and once for the returned SQL,
        // and each run reads the context again.
        Debug.warn("SELECT * FROM netstat_monitor WHERE " + createWhereCondition() + " ORDER BY d_datetime DESC;");
        return "SELECT * FROM netstat_monitor WHERE " + createWhereCondition() + " ORDER BY d_datetime DESC;";
    }

    private String createWhereCondition() {
        StringBuilder builder = new StringBuilder("(1=1) ");
        // escape quoting characters before embedding the values in the SQL literals
        String host = getContext().getString("host");
        if (host != null) builder.append(" && d_object_name='").append(host.replace("\\", "\\\\").replace("'", "''")).append('\'');
        // The time is compared as a string literal with no unit conversion, unlike the mapper's
        // ×1000, so it must be in the column's stored unit. Host h with time 1700 gives "(1=1)  &&
        // d_object_name='h' && d_datetime='1700'".
        String time = getContext().getString("time");
        if (time != null) builder.append(" && d_datetime='").append(time.replace("\\", "\\\\").replace("'", "''")).append('\'');

        return builder.toString();
    }

    public static class NetStatRowMapper implements IRowMapper {

        @Override
        public NetStateEntity mapRow(ResultSet resultSet) throws Exception {
            // Each row gives one entity built through chained setters, and BlobUtil turns the
            // d_blob content into text.
            return NetStateEntity.create()
                    .setDateTime(DateTime.fromMiliSeconds(resultSet.getLong("d_datetime") * 1000L))
                    .setName(resultSet.getString("d_object_name"))
                    .setBlob(BlobUtil.blobToString(resultSet.getBlob("d_blob")))
                    ;
        }
    }
}
