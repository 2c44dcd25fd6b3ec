/*
 * Lists each distinct object name in the table named by the context, one string per row through
 * the row mapper.
 */
package org.melvaria.blob;

import dataq.core.jdbc.IRowMapper;
import dataq.core.operation.JdbcQueryOperation;

import java.sql.ResultSet;

//查询所有不重复的objectName
public class ObjectNameQuery extends JdbcQueryOperation {

    static class TmpRowMapper implements IRowMapper {
        public String mapRow(ResultSet rs) throws Exception {
            return rs.getString("d_object_name");
        }
    }

    public ObjectNameQuery() {
        this.setQueryFor(QueryFor.ForList);
        this.setRowMapper(new TmpRowMapper());
    }

    public String createSQLSelect() {
        return "select distinct d_object_name  from  " + getContext().getString("table") + " where "+ createWhereCondition();
    }

    /**
     * This is always 1=1, so no rows are filtered; it only completes the where clause that the
     * select adds.
     */
    public String createWhereCondition() {
        StringBuilder buf = new StringBuilder("1=1");

        return buf.toString();
    }
}
