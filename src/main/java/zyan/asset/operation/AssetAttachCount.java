package zyan.asset.operation;

import dataq.core.operation.JdbcQueryOperation;
import dataq.core.operation.OperationResult;

public class AssetAttachCount extends JdbcQueryOperation {
//设置其属性类型：Integer
//选取属性字段：无
//使用查询条件：d_asset_no  assetNo
//添加跟班字段：无
    @Override
    public OperationResult doExecute() throws Exception {
       // Counts only links where assetNo is the parent, that is, how many assets are attached to
       // it.
       return successResult(getDBAccess().queryForInt("SELECT COUNT(*) FROM alarmdb.tb_asset_attachment WHERE d_asset_no=?",
               getContext().getParam("assetNo")));
    }

    @Override
    public String createSQLSelect() {
        return null;
    }
}
