/*
 * Given an asset number, takes the assets attached to it and finds what those are attached to. It
 * counts, per second-level attachment, how many first-level attachments link to it. Each counted
 * asset is then loaded in full, and only software assets are returned.
 */
package zyan.asset.operation;

import dataq.core.data.schema.Record;
import dataq.core.data.schema.Recordset;
import dataq.core.operation.JdbcQueryOperation;
import dataq.core.operation.OperationResult;

import java.util.ArrayList;
import java.util.List;

import zyan.asset.Asset;

public class AssetQueryYwxtAttachedSoftware extends JdbcQueryOperation
{
    @Override
    public OperationResult doExecute() throws Exception
    {
        List<Asset> assets = new ArrayList<>();
        String assetNo = getContext().getString("assetNo");
        // Example: if X has attachments A and B and both have attachment S, S appears once with a
        // count of 2.
        String sql = "select d_attachment_no,count(*) from tb_asset_attachment\n" +
                "where  \n" +
                "d_asset_no  in\n" +
                "( select d_attachment_no from tb_asset_attachment\n" +
                "  where d_asset_no=?\n" +
                " )  \n" +
                " GROUP BY d_attachment_no";

        Recordset set = getDBAccess().queryForRecordset(sql, assetNo);
        for(Record r: set.getRecords())
        {
            // This issues one extra query per grouped row, and fromAssetNo resets the row mapper
            // on the DBAccess returned by getDBAccess().
            Asset asset = AssetQuery.fromAssetNo(getDBAccess(), r.getString("d_attachment_no"));
            if(asset.isSoftwareAsset())
                assets.add(asset.setAttachCount(r.getInt(1)));
        }
        return successResult(assets);
    }

    @Override
    public String createSQLSelect()
    {
        return null;
    }
}
