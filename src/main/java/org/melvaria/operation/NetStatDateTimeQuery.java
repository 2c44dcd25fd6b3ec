/*
 * Builds a list query for the d_datetime values of netstat_monitor rows and maps each to a
 * DateTime. An optional "host" value from the operation context limits the rows to that host.
 */
package org.melvaria.operation;

import dataq.core.jdbc.IRowMapper;
import dataq.core.operation.JdbcQueryOperation;
import dataq.util.DateTime;

import java.sql.ResultSet;

public class NetStatDateTimeQuery extends JdbcQueryOperation {

    public NetStatDateTimeQuery() {
        setQueryFor(QueryFor.ForList);
        setRowMapper(new NetStatDateTimeMapper());
    }

    @Override
    public String createSQLSelect() {
        return "SELECT d_datetime FROM netstat_monitor WHERE " + createWhereCondition() + ";";
    }

    /**
     * With no host the condition stays " (1=1) ", which keeps the WHERE clause valid; host a'b
     * gives " (1=1)  && d_object_name='a''b'".
     */
    private String createWhereCondition() {
        StringBuilder builder = new StringBuilder(" (1=1) ");
        String host = getContext().getString("host");
        // escape quoting characters before embedding the value in the SQL literal
        if (host != null) builder.append(" && d_object_name='").append(host.replace("\\", "\\\\").replace("'", "''")).append('\'');
        return builder.toString();
    }

    public static class NetStatDateTimeMapper implements IRowMapper {

        @Override
        public DateTime mapRow(ResultSet resultSet) throws Exception {
            // The stored value is scaled by 1000L in long arithmetic before fromMiliSeconds, e.g.
            // 1700 becomes 1,700,000.
            return DateTime.fromMiliSeconds(resultSet.getLong("d_datetime") * 1000L);
        }
    }
}
