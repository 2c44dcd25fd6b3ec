/*
 * Names the query operations and creates one by reflection. The constant's name is appended to the
 * package name, the class is instantiated, and the new object gets the constant's name as its
 * operation name plus a new database access object.
 */
package org.melvaria.blob;

import dataq.core.jdbc.DBAccess;
import dataq.core.operation.AbstractOperation;
import dataq.core.operation.JdbcQueryOperation;

public enum QueryEnum {

    BlobQuery,
    BlobQueryFirst,
    BlobQueryLast,
    BlobQueryFirstAndLast,
    ObjectNameQuery,
    DatetimeQuery,
    DatetimeRangeQuery;

    public AbstractOperation createQueryOperation() {
        return createDemoQuery();
    }

    private AbstractOperation createDemoQuery() {
        String DEMO_PATH = "org.melvaria.blob";
        try {
            // Each constant must match a class in this package that extends JdbcQueryOperation and
            // has a public no-argument constructor. Otherwise the error is printed and null is
            // returned.
            JdbcQueryOperation op = (JdbcQueryOperation) Class.forName(DEMO_PATH + "." + name()).newInstance();
            DBAccess db = new DBAccess("zyandb");
            op.setOperationName(name());
            op.setDBAccess(db);
            return op;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
