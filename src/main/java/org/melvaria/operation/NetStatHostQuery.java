/*
 * Lists the distinct host names (d_object_name) found in netstat_monitor, each mapped to a String.
 * A "host" entry in the context narrows the result to that one name, so it yields at most one row.
 */
package org.melvaria.operation;

import dataq.core.jdbc.IRowMapper;
import dataq.core.operation.JdbcQueryOperation;

import java.sql.ResultSet;

public class NetStatHostQuery extends JdbcQueryOperation {

    public NetStatHostQuery() {
        setQueryFor(QueryFor.ForList);
        setRowMapper(new NetStatHostRowMapper());
    }

    @Override
    public String createSQLSelect() {
        return "SELECT distinct d_object_name FROM netstat_monitor WHERE " + createWhereCondition() + ";";
    }

    /**
     * The (1=1) base lets the optional host clause be appended with && without checking whether it
     * is the first condition.
     */
    private String createWhereCondition() {
        StringBuilder builder = new StringBuilder(" (1=1)");
        String host = getContext().getString("host");
        // escape quoting characters before embedding the value in the SQL literal
        if (host != null) builder.append(" && d_object_name='").append(host.replace("\\", "\\\\").replace("'", "''")).append('\'');
        return builder.toString();
    }

    public static class NetStatHostRowMapper implements IRowMapper {

        @Override
        public String mapRow(ResultSet resultSet) throws Exception {
            // JDBC getString returns null for a SQL NULL, so a row without a name yields a null
            // list entry.
            return resultSet.getString("d_object_name");
        }
    }
}
