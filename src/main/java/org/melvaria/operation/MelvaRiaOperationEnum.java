/*
 * Maps each constant to the JDBC operation class with the same simple name in this package.
 * createOperation loads that class by name, sets the operation name and attaches database access
 * for one fixed data source.
 */
package org.melvaria.operation;

import dataq.core.jdbc.DBAccess;
import dataq.core.operation.AbstractOperation;
import dataq.core.operation.JdbcOperation;

public enum MelvaRiaOperationEnum {

    NetStatQuery,
    NetStatHostQuery,
    NetStatDateTimeQuery

    ;

    /**
     * On a failed lookup, instantiation or cast, this prints the stack trace and returns null
     * instead of throwing.
     */
    public AbstractOperation createOperation() {
        return createJdbcOperation();
    }

    private AbstractOperation createJdbcOperation() {
        final String OPERATION_PATH = "org.melvaria.operation";
        try {
            // The class name is built from name(), so NetStatHostQuery resolves to
            // org.melvaria.operation.NetStatHostQuery; renaming either side breaks the lookup.
            JdbcOperation op = (JdbcOperation) Class.forName(OPERATION_PATH + "." + name()).newInstance();
            op.setOperationName(name());
            op.setDBAccess(new DBAccess("Sample-Cloud-Database"));
            return op;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
