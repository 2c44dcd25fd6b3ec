/*
 * Builds a recordset SELECT over the table named in the operation context. Filters on object name
 * and on an inclusive time window in seconds are each optional.
 */
package org.melvaria.blob;

import dataq.core.operation.JdbcQueryOperation;
import dataq.util.DateTime;

//根据objectName/startTime/endTime查询
public class BlobQuery extends JdbcQueryOperation {
    @Override
    public String createSQLSelect() {
        this.setQueryFor(QueryFor.ForRecordset);
        return "select  *  from  " + getContext().getString("table") + createWhereCondition();
    }

    public String createWhereCondition() {
        // Starting with (1=1) lets each optional filter begin with " and". Any subset of
        // parameters, including none, still gives valid SQL.
        StringBuilder buf = new StringBuilder(" where (1=1) ");

        String objectName = getContext().getString("objectName");
        // Doubling quotes keeps a name like O'Hara inside the literal as O''Hara.
        if (objectName != null)
            buf.append(" and d_object_name = '").append(objectName.replace("'", "''")).append("'");

        DateTime startTime = (DateTime) getContext().getParam("startTime");
        // With start 100 and end 200 the clause becomes d_datetime >= 100 and d_datetime <= 200,
        // so both bounds are included.
        if (startTime != null)
            buf.append(" and d_datetime  >= ").append(startTime.seconds());

        DateTime endTime = (DateTime) getContext().getParam("endTime");
        if (endTime != null)
            buf.append(" and d_datetime  <= ").append(endTime.seconds());
        return buf.toString();
    }
}
