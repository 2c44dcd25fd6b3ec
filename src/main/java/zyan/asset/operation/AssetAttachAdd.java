package zyan.asset.operation;

import dataq.core.jdbc.IDBAccessCallback;
import dataq.core.operation.JdbcUpdateOperation;
import org.melvaria.util.Debug;
import dataq.util.StringUtil;

import zyan.asset.MajorCategory;

/**
 * Attaches each number in the comma-separated attachmentList to assetNo. Each attachment's status
 * and app name are updated first.
 */
public class AssetAttachAdd extends JdbcUpdateOperation {

    @Override
    public IDBAccessCallback createCallBack() {
        return db -> {
            String assetNo = getContext().getString("assetNo");
            String attachmentList = getContext().getString("attachmentList");
            String major = getContext().getString("major");
            String opr = getContext().getString("opr");
            String appName = getContext().getString("appName");

            db.setHoldCommits(true); // the nested updates and logs commit once, with the whole list
            for (String s : StringUtil.split(attachmentList, ",")) {
                // Software attachments keep their status. All others are set to "运行".
                if (!major.equals(MajorCategory.SOFTWARE.getName())) {
                    new AssetStatusUpdate()
                            .setDb(db)
                            .setOpr(opr)
                            .setAssetNo(s)
                            .setStatus("运行")
                            .start();
                }

                new AssetAppNameUpdate()
                        .setDb(db)
                        .setOpr(opr)
                        .setAssetNo(s)
                        .setAppName(appName)
                        .start();
                // One link row per attachment, with the parent in d_asset_no and the attachment in
                // d_attachment_no.
                String sql = "INSERT INTO `tb_asset_attachment`(`d_asset_no`,`d_attachment_no`)" +
                        "VALUES(?, ?);";
                Debug.info(sql);
                db.execute(sql, assetNo, s);
                LogType.AssetAttach.createDbLogger()
                        .setAccess(db)
                        .setOpr(opr)
                        .setLog("使资产[" + s.trim() + "]关联到[" + assetNo + "]")
                        .log();
            }
            // Holding is switched off before the final commit so that this commit writes the held
            // work.
            db.setHoldCommits(false);
            db.commit();
            db.close();
        };
    }
}
