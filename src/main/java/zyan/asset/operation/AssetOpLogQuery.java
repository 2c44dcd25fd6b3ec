/*
 * Lists operation log rows as OpLog objects, optionally limited to one asset. The WHERE clause
 * starts from the always-true (1=1) so each optional filter is appended with &&. If assetNo is
 * present in the context, it is added through bind. AssetOpLogRowMapper builds one OpLog per row.
 */
package zyan.asset.operation;

import dataq.core.jdbc.IRowMapper;
import dataq.core.operation.JdbcQueryOperation;

import java.sql.ResultSet;

import zyan.asset.entity.OpLog;

public class AssetOpLogQuery extends JdbcQueryOperation
{
    public AssetOpLogQuery()
    {
        setQueryFor(QueryFor.ForList);
        setRowMapper(new AssetOpLogRowMapper());
    }

    @Override
    public String createSQLSelect()
    {
        // There is no space after WHERE here; the leading space in " (1=1)" keeps the two tokens
        // apart.
        return "SELECT * FROM `tb_asset_oplog` WHERE" + createWhereCondition();
    }

    private String createWhereCondition()
    {
        StringBuilder s = new StringBuilder();
        s.append(" (1=1)");

        String assetNo = getContext().getString("assetNo");
        if(assetNo != null)
            s.append(" && `d_asset_no`=").append(bind(assetNo));

        return s.toString();
    }

    public static class AssetOpLogRowMapper implements IRowMapper
    {
        @Override
        public OpLog mapRow(ResultSet resultSet) throws Exception
        {
            return OpLog.create()
                    .setAssetNo(resultSet.getString("d_asset_no"))
                    .setTime(resultSet.getTimestamp("d_datetime"))
                    .setOperator(resultSet.getString("d_opr"))
                    .setType(resultSet.getString("d_optype"))
                    .setLog(resultSet.getString("d_log"));
        }
    }
}
