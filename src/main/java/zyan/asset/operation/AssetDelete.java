package zyan.asset.operation;

import dataq.core.jdbc.IDBAccessCallback;
import dataq.core.operation.JdbcUpdateOperation;

import zyan.asset.Asset;

public class AssetDelete extends JdbcUpdateOperation {

    @Override
    public IDBAccessCallback createCallBack() {
        return db -> {
            final String assetNo = getContext().getString("assetNo");
            final String opr = getContext().getString("opr");

            // The asset is read before deleting so its properties can go into the log. An unknown
            // number returns without writing or logging.
            Asset asset = AssetQuery.fromAssetNo(db, assetNo);
            if(asset==null){
                return;
            }
            db.execute("DELETE FROM `tb_asset` WHERE `d_asset_no`=?;", assetNo);
            // Removes links where the asset is on either side.
            db.execute("DELETE FROM `tb_asset_attachment` WHERE d_asset_no=?" +
                    " || d_attachment_no=?", assetNo, assetNo);

            // 记录日志
            db.commit();
            LogType.AssetDelete.createDbLogger()
                    .setOpr(opr)
                    .setAccess(db)
                    .setAssetNo(assetNo)
                    .setBeforeProps(asset.getPropsJson())
                    .log();
            db.close();
        };
    }
}
