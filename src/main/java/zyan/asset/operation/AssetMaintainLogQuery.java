/*
 * Lists maintenance log rows as MaintenanceRecord objects, optionally limited to one asset.
 * createSQLSelect builds the WHERE clause. If assetNo is present in the operation context, it adds
 * an equality filter on d_asset_no through bind. MaintainLogRowMapper then converts each returned
 * row.
 */
package zyan.asset.operation;

import dataq.core.jdbc.IRowMapper;
import dataq.core.operation.JdbcQueryOperation;

import java.sql.ResultSet;

import zyan.asset.entity.MaintenanceRecord;

public class AssetMaintainLogQuery extends JdbcQueryOperation
{
    public AssetMaintainLogQuery()
    {
        setQueryFor(QueryFor.ForList);
        setRowMapper(new MaintainLogRowMapper());
    }

    @Override
    public String createSQLSelect()
    {
        return "SELECT * FROM tb_asset_maintain_log WHERE "+ createWhereCondition() + ";";
    }

    private String createWhereCondition()
    {
        StringBuilder s = new StringBuilder();
        // (1=1) is always true, so the clause stays valid with no filter and every filter can
        // start with &&; the filter below has no leading space and relies on the space after
        // (1=1).
        s.append(" (1=1) ");
        String assetNo = getContext().getString("assetNo");
        if(assetNo != null)
            s.append("&& d_asset_no=").append(bind(assetNo));
        return s.toString();
    }

    public static class MaintainLogRowMapper implements IRowMapper
    {

        @Override
        public MaintenanceRecord mapRow(ResultSet resultSet) throws Exception
        {
            // d_date is read as a plain string, not as a timestamp.
            return MaintenanceRecord.create()
                    .setAssetNo(resultSet.getString("d_asset_no"))
                    .setOperator(resultSet.getString("d_opr"))
                    .setContent(resultSet.getString("d_log"))
                    .setDate(resultSet.getString("d_date"));
        }
    }
}
