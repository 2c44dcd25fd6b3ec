/*
 * Operation base holding the DBAccess it works on; setDBAccess must be called before execute.
 */
package dataq.core.operation;

import dataq.core.jdbc.DBAccess;

public abstract class JdbcOperation extends AbstractOperation {
    private DBAccess dbAccess;

    public DBAccess getDBAccess() {
        return dbAccess;
    }

    public JdbcOperation setDBAccess(DBAccess dbAccess) {
        this.dbAccess = dbAccess;
        return this;
    }

    /** Runs the operation, then closes its connection (uncommitted work is dropped). */
    @Override
    public OperationResult execute() {
        try {
            return super.execute();
        } finally {
            try {
                // Runs after super.execute has built the result. Close failures are swallowed, so
                // they never replace that result.
                dbAccess.close();
            } catch (Exception ignore) {
            }
        }
    }
}
