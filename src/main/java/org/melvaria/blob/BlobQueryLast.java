/*
 * Returns the records of one object at its latest d_datetime. An aggregate query reads the
 * maximum, then the rows with that timestamp are fetched, with the object name bound as a
 * parameter both times.
 */
package org.melvaria.blob;

import dataq.core.ValueObject;
import dataq.core.data.schema.Recordset;
import dataq.core.operation.JdbcQueryOperation;
import dataq.core.operation.OperationContext;
import dataq.core.operation.OperationResult;

//根据objectName查询最晚时间的记录
public class BlobQueryLast extends JdbcQueryOperation {

    @Override
    public OperationResult doExecute() throws Exception {
        OperationContext context = this.getContext();
        String tableName = context.getString("table");
        String objectName = context.getString("objectName");
        String sqlquery = "select min(d_datetime) mindt,max(d_datetime) maxdt from "
                + tableName + " where d_object_name=? ";
        ValueObject vo = this.getDBAccess().queryForValueObject(sqlquery, new Object[]{objectName});
        // Several rows sharing the latest time are all returned.
        sqlquery = "select * from " + tableName
                + " where d_object_name = ?  and  d_datetime in ("+vo.getString("maxdt")+")";
        Recordset rset = this.getDBAccess().queryForRecordset(sqlquery,new Object[]{objectName});
        return this.successResult(rset);
    }

    /**
     * The SQL is built in doExecute, so this returns null.
     */
    public String createSQLSelect() {
        return null;
    }
}
