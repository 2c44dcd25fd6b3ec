package zyan.asset.operation;

import dataq.core.operation.JdbcQueryOperation;

public class IDQuery extends JdbcQueryOperation
{
    public IDQuery()
    {
        setQueryFor(QueryFor.ForInteger);
    }

    @Override
    public String createSQLSelect()
    {
        String id = getContext().getString("idName");
        // nBatch must be set in the context, since a missing value fails the unboxing to int.
        int n = (Integer)getContext().getParam("nBatch");
        String sql="select LAST_INSERT_ID()";
        try
        {
            // reserve a batch of n ids before the select runs; LAST_INSERT_ID(..) keeps this connection's own
            // reserved value, which another client reserving at the same time cannot change
            getDBAccess().execute("update "+"tb_sequence"+" set d_next_id = LAST_INSERT_ID(d_next_id + "+n+") where d_name=?", new Object[]{id});
            getDBAccess().commit();
            // The returned select reads the value reserved above, so it has to run on the same
            // connection.
            return sql;
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
