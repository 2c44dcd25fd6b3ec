package zyan.asset.operation;

import dataq.core.data.schema.Record;
import dataq.core.operation.JdbcQueryOperation;
import dataq.core.operation.OperationResult;

import java.util.ArrayList;
import java.util.List;

import zyan.asset.Asset;

public class AssetAttachQuery extends JdbcQueryOperation {
//    设置其属性类型：AssetList
//    选取属性字段：无
//    使用查询条件：d_asset_no，major
//    添加跟班字段：无
    @Override
    public OperationResult doExecute() throws Exception {
//        查询资产的关联资产。
        List<Asset> assets = new ArrayList<>();
        final String assetNo = getContext().getString("assetNo");
        final String major = getContext().getString("major");
        String sql = "SELECT d_attachment_no FROM tb_asset_attachment WHERE d_asset_no=?;";

        // Without major, every attached asset is returned. With major, only those whose major name
        // equals it are kept. Each attachment costs one extra lookup, and the list follows the
        // query's row order.
        if (major == null) {
            for (Record r : getDBAccess().queryForRecordset(sql, assetNo).asList()) {
                assets.add(AssetQuery.fromAssetNo(getDBAccess(), r.getString("d_attachment_no")));
            }
            return successResult(assets);
        } else {
            for (Record r : getDBAccess().queryForRecordset(sql, assetNo).asList()) {
                Asset asset = AssetQuery.fromAssetNo(getDBAccess(), r.getString("d_attachment_no"));
                if (asset.getMajorName().equals(major)) {
                    assets.add(asset);
                }
            }
            return successResult(assets);
        }
    }

    @Override
    public String createSQLSelect() {
        return null;
    }
}
