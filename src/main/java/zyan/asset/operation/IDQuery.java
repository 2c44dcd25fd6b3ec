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
        int n = (Integer)getContext().getParam("nBatch");
        String sql="select d_next_id  from "+"tb_sequence"+" where d_name='"+ id +"'";
        try
        {
            // reserve a batch of n ids before the select runs
            getDBAccess().execute("update "+"tb_sequence"+" set d_next_id = d_next_id + "+n+" where d_name=?", new Object[]{id});
            getDBAccess().commit();
            return sql;
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
