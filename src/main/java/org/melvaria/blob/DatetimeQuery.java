/*
 * Lists the distinct timestamps stored for an object name, or for the whole table when no name is
 * given. Each row is mapped to a DateTime.
 */
package org.melvaria.blob;

import dataq.core.jdbc.IRowMapper;
import dataq.core.operation.JdbcQueryOperation;
import dataq.util.DateTime;

import java.sql.ResultSet;

//根据objectName查询不重复的时间
public class DatetimeQuery extends JdbcQueryOperation {

    /**
     * Converts the seconds in d_datetime to milliseconds, so 60 becomes 60000. Reading the column
     * as a long avoids int overflow.
     */
    static class TmpRowMapper implements IRowMapper {
        public DateTime mapRow(ResultSet rs) throws Exception {
            return DateTime.fromMiliSeconds(rs.getLong("d_datetime")*1000l);
        }
    }

    public DatetimeQuery() {
        // List mode together with this row mapper makes the result a list of DateTime values
        // rather than a recordset.
        this.setQueryFor(QueryFor.ForList);
        this.setRowMapper(new TmpRowMapper());
    }

    public String createSQLSelect() {
        return "select distinct d_datetime  from  " + getContext().getString("table") + " where "+ createWhereCondition();
    }

    public String createWhereCondition() {
        StringBuilder buf = new StringBuilder("1=1");

        String objectName = getContext().getString("objectName");
        if (objectName != null)
            buf.append(" and d_object_name ='").append(objectName.replace("'", "''")).append("'");

        return buf.toString();
    }
}
