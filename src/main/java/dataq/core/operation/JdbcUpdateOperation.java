/*
 * Runs the callback from createCallBack on the operation's DBAccess and reports success with null
 * data. Any commit has to happen inside the callback, because the connection is closed afterwards.
 */
package dataq.core.operation;

import dataq.core.jdbc.IDBAccessCallback;

public abstract class JdbcUpdateOperation extends JdbcOperation {

    public abstract IDBAccessCallback createCallBack();

    @Override
    public OperationResult doExecute() throws Exception {
        createCallBack().execute(getDBAccess());
        return successResult(null);
    }
}
