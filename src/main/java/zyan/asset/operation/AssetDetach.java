package zyan.asset.operation;

import dataq.core.jdbc.IDBAccessCallback;
import dataq.core.operation.JdbcUpdateOperation;
import dataq.util.StringUtil;

/**
 * 解除关联类型操作
 */
public class AssetDetach extends JdbcUpdateOperation {

    @Override
    public IDBAccessCallback createCallBack() {
        return db -> {
            String assetNo = getContext().getString("assetNo");
            String attachmentList = getContext().getString("attachmentList");
            String opr = getContext().getString("opr");

            // All links are removed and committed before the follow-up updates, so the attribution
            // lookup below no longer sees them.
            for (String s : StringUtil.split(attachmentList, ",")) {
                db.execute("DELETE FROM tb_asset_attachment WHERE `d_asset_no`=? && `d_attachment_no`=?", assetNo, s);
                LogType.AssetDetach.createDbLogger()
                        .setAccess(db)
                        .setOpr(opr)
                        .setLog("解除资产[" + assetNo + "]关联[" + s.trim() + "]")
                        .log();
            }
            db.commit();

            for (String s : StringUtil.split(attachmentList, ",")) {
                // S attachments keep their status. All others go back to "就绪".
                if (s.toCharArray()[0] != 'S') {
                    new AssetStatusUpdate()
                            .setDb(db)
                            .setOpr(opr)
                            .setAssetNo(s)
                            .setStatus("就绪")
                            .start();
                }
                // Detaching from a business system clears the app name. Otherwise the name is
                // recomputed from the links that remain. AssetAppNameUpdate commits each change
                // itself, since commits are not held here.
                if (assetNo.startsWith("Y")) {
                    // Y: 业务系统
                    new AssetAppNameUpdate()
                            .setDb(db)
                            .setOpr(opr)
                            .setAssetNo(s)
                            .setAppName("")
                            .start();
                } else {
                    new AssetAppNameUpdate()
                            .setDb(db)
                            .setOpr(opr)
                            .setAssetNo(s)
                            .setAppName(AssetAttributionQuery.createQuery(s, db).getAppName())
                            .start();
                }
            }

            db.close();
        };
    }

}
