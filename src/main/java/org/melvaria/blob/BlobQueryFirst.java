/*
 * Selects the earliest record for an object name by sorting on d_datetime ascending and keeping
 * one row. With no name it returns the earliest row in the whole table.
 */
package org.melvaria.blob;

import dataq.core.operation.JdbcQueryOperation;

//根据objectName查询最早时间的记录
public class BlobQueryFirst extends JdbcQueryOperation {
    public String createSQLSelect() {
        this.setQueryFor(QueryFor.ForRecordset);
        return "select  *  from  " + getContext().getString("table") + " where " + createWhereCondition() + " order by d_datetime limit 1";
    }

    public String createWhereCondition() {
        // The where keyword is already in the select, so the condition starts with a bare 1=1.
        StringBuilder buf = new StringBuilder("1=1");

        String objectName = getContext().getString("objectName");
        if (objectName != null)
            buf.append(" and d_object_name ='").append(objectName.replace("'", "''")).append("'");

        return buf.toString();
    }
}
