package zyan.asset.operation;

import dataq.core.operation.JdbcQueryOperation;
import dataq.core.operation.OperationResult;

public class AssetAttachFullColumnQuery extends JdbcQueryOperation {


//    设置其属性类型：Integer
//    选取属性字段：无
//    使用查询条件：d_asset_no,d_attachment_no  assetNo
//    添加跟班字段：无
    @Override
    public OperationResult doExecute() throws Exception {
        final String assetNo = getContext().getString("assetNo");
        // Counts links on either side, as parent or as attachment. || is OR under MySQL's default
        // SQL mode. Zero means the asset has no links at all.
        final String sql = "SELECT COUNT(*) FROM alarmdb.tb_asset_attachment where d_asset_no=?" +
                " || d_attachment_no=?";

        setQueryFor(QueryFor.ForInteger);
        return successResult(getDBAccess().queryForInt(sql, assetNo, assetNo));
    }

    @Override
    public String createSQLSelect() {
        return null;
    }
}
