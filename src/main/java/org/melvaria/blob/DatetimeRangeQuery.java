/*
 * Finds the earliest and latest d_datetime of rows whose d_object_name equals the context's
 * objectName, in the table the context names. It returns them as a DatetimeRange, or a successful
 * null result when no row matches.
 */
package org.melvaria.blob;

import dataq.core.ValueObject;
import dataq.core.operation.JdbcQueryOperation;
import dataq.core.operation.OperationContext;
import dataq.core.operation.OperationResult;
import dataq.util.DateTime;
import dataq.util.DatetimeRange;

//根据objectName查询最早和最晚的时间
public class DatetimeRangeQuery extends JdbcQueryOperation {

    @Override
    public OperationResult doExecute() throws Exception {
        OperationContext context = this.getContext();
        String tableName = context.getString("table");
        String objectName = context.getString("objectName");
        String sqlquery = "select min(d_datetime) mindt,max(d_datetime) maxdt from "
                + tableName + " where d_object_name=? ";
        ValueObject vo = this.getDBAccess().queryForValueObject(sqlquery, new Object[]{objectName});
        // min and max over no rows are null, so a null mindt means no matching row.
        if (vo.getString("mindt") == null)
            return this.successResult(null);
        // Stored values are read as epoch seconds; multiplying by 1000 gives the milliseconds
        // DateTime expects.
        return this.successResult(new DatetimeRange(
                DateTime.fromMiliSeconds(Long.parseLong(vo.getString("mindt")) * 1000l),
                DateTime.fromMiliSeconds(Long.parseLong(vo.getString("maxdt")) * 1000l)));
    }

    public String createSQLSelect() {
        return null;
    }
}
