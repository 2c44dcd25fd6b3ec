package zyan.asset.operation;

import dataq.core.jdbc.IDBAccessCallback;
import dataq.core.operation.JdbcUpdateOperation;
import dataq.util.DateTime;

import zyan.asset.Asset;

public class AssetAdd extends JdbcUpdateOperation {

    @Override
    public IDBAccessCallback createCallBack() {
        return db -> {
            Asset asset = (Asset)getContext().getParam("asset");
            String opr = getContext().getString("opr");

            // Asset numbers must be unique. An existing number aborts before anything is written.
            int count = db.queryForInt("select count(*) from tb_asset where d_asset_no=?", asset.getAssetNo());
            if (count != 0) {
                throw new RuntimeException("Asset->d_asset_no[" + asset.getAssetNo() + "]已经存在！");
            }
            String addAsset = "INSERT INTO `tb_asset`(`d_asset_no`,`d_provence_name`,`d_city_name`,`d_app_name`,`d_major_category`,`d_middle_category`,`d_minor_category`,`d_vendor`,`d_manufacturer`,`d_create_time`,`d_status`,`d_desc`)VALUES(?,?,?,?,?,?,?,?,?,?,?,?);";
            // The create time is stamped here from the current clock, not taken from the asset.
            db.execute(addAsset, asset.getAssetNo(), asset.getProvinceName(), asset.getCityName(), asset.getAppName(),
                    asset.getMajorName(), asset.getMiddleName(), asset.getMinorName(),asset.getVendor(),
                    asset.getManufacturer(), DateTime.now().format(), asset.getStatus(),
                    asset.getDesc());
            // 记录日志
            db.commit();
            // The asset row is committed before the log entry is written, so a failure while
            // logging leaves the new asset in place.
            LogType.AssetAdd.createDbLogger()
                    .setAccess(db)
                    .setAssetNo(asset.getAssetNo())
                    .setOpr(opr)
                    .log();
            db.close();
        };
    }
}
