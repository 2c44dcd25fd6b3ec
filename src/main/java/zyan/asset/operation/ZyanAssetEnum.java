/*
 * Lists the asset service operations and flags each as a query or not. requireForward is the
 * negation of that flag. createOperation loads the class in zyan.asset.operation whose simple name
 * equals the constant's name, gives it that name and a new DBAccess, and returns null if any step
 * fails. parse finds a constant by exact name and returns null when none matches.
 */
package zyan.asset.operation;

import dataq.core.jdbc.DBAccess;
import dataq.core.operation.AbstractOperation;
import dataq.core.operation.HttpOperation;
import dataq.core.operation.JdbcOperation;
import dataq.core.operation.Okhttp3HttpOperation;

import java.util.Arrays;

import zyan.asset.AppContext;

/**
 * 资产服务的定义和分类
 */
public enum ZyanAssetEnum
{
    AssetAdd(Boolean.FALSE),
    AssetQuery(Boolean.TRUE),
    AssetDelete(Boolean.FALSE),
    AssetUpdate(Boolean.FALSE),
    AssetStatusUpdate(Boolean.FALSE),

    AssetAttachAdd(Boolean.FALSE),
    AssetAttachQuery(Boolean.TRUE),
    AssetAttachCount(Boolean.TRUE),
    AssetQueryForAttach(Boolean.TRUE),
    AssetQueryYwxtAttachedSoftware(Boolean.TRUE),
    AssetAttachFullColumnQuery(Boolean.FALSE),

    AssetDetach(Boolean.FALSE),

    AssetAttributionQuery(Boolean.TRUE),
    AssetAppCounter(Boolean.TRUE),

    AssetMaintainLogAdd(Boolean.FALSE),
    AssetMaintainLogQuery(Boolean.TRUE),

    AssetOpLogQuery(Boolean.TRUE),
    IDQuery(Boolean.TRUE),
    ;
    private Boolean isQuery;
    /**
     * Returns true for non-query constants such as AssetAdd and false for ones such as AssetQuery.
     */
    public Boolean requireForward() { return !isQuery; }


    ZyanAssetEnum()
    {
        this.isQuery = Boolean.FALSE;
    }
    ZyanAssetEnum(Boolean isQuery)
    {
        this.isQuery = isQuery;
    }

    public Boolean isQueryEnum()
    {
        return isQuery;
    }

    public AbstractOperation createOperation()
    {
        return createJdbcOperation();
    }

    private AbstractOperation createJdbcOperation()
    {
        // the operation class is looked up by the enum constant's name
        final String OPERATION_PATH = "zyan.asset.operation";
        try
        {
            // For AssetQuery this loads zyan.asset.operation.AssetQuery; the class needs a public
            // no-argument constructor and must be a JdbcOperation.
            JdbcOperation op = (JdbcOperation)Class.forName(OPERATION_PATH+"."+name()).newInstance();
            op.setOperationName(name());
            // Each call creates its own DBAccess, so operations do not share a connection object.
            op.setDBAccess(new DBAccess("alarmdb-mysql"));
            return op;
        } catch (Exception e)
        {
            // A missing class, a failed constructor or a ClassCastException all end here, so
            // createOperation can return null.
            e.printStackTrace();
            return null;
        }
    }

    private HttpOperation createHttpOperation()
    {
        Okhttp3HttpOperation op = new Okhttp3HttpOperation();
        op.setOperationName(this.name());
        op.setServerUrl("http://"+ AppContext.getInstance().getAlarmServer()+"/zyanapi/query");
        return op;
    }

    public static ZyanAssetEnum parse(String name)
    {
        // Enum toString is the constant name here, so matching is exact and case-sensitive; null
        // or an unknown name yields null.
        return Arrays.stream(values()).filter(u -> u.toString().equals(name)).findFirst().orElse(null);
    }
}
