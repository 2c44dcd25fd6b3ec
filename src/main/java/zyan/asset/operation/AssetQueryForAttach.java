/*
 * Finds assets that can be attached to a given asset. They must be in the given province and city,
 * have the literal status value below, match the caller's attachCondition, and not already be
 * attached to assetNo. doExecute runs its own SQL with AssetQuery's row mapper instead of using
 * createSQLSelect.
 */
package zyan.asset.operation;

import dataq.core.jdbc.DBAccess;
import dataq.core.operation.JdbcQueryOperation;
import dataq.core.operation.OperationResult;

public class AssetQueryForAttach extends JdbcQueryOperation
{
    @Override
    public OperationResult doExecute() throws Exception
    {
        String assetNo = getContext().getString("assetNo");
        String attachCondition = getContext().getString("attachCondition");
        String province = getContext().getString("province");
        String city = getContext().getString("city");
        // attachCondition is placed into the SQL as raw text inside parentheses, so it must be a
        // complete boolean expression. The three ? are bound in order: province, city, assetNo.
        String sql =
              "SELECT * FROM tb_asset WHERE "
                + "(" + attachCondition+" )"
                + " && d_status='" + "就绪" + "'"
                + " && d_provence_name=?"
                + " && d_city_name=?"
                + " and d_asset_no not in ( select d_attachment_no from tb_asset_attachment where d_asset_no = ?)";

        DBAccess db = getDBAccess();
        db.setRowMapper(new AssetQuery.AssetMapper());
        return successResult(db.queryForList(sql, province, city, assetNo));
    }

    @Override
    public String createSQLSelect()
    {
        return null;
    }
}
