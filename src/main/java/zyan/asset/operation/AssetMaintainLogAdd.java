package zyan.asset.operation;

import dataq.core.jdbc.IDBAccessCallback;
import dataq.core.operation.JdbcUpdateOperation;

import zyan.asset.entity.MaintenanceRecord;

public class AssetMaintainLogAdd extends JdbcUpdateOperation {

    @Override
    public IDBAccessCallback createCallBack() {
        return db -> {
            final MaintenanceRecord r = (MaintenanceRecord) getContext().getParam("maintenanceRecord");

            String sql = "INSERT INTO `tb_asset_maintain_log` (`d_asset_no`, `d_date`, `d_opr`, `d_log`)" +
                    "VALUES(?,?,?,?);";
            // getOperator turns a blank operator into "无" before it is stored and logged.
            db.execute(sql, r.getAssetNo(), r.getDate(), r.getOperator(), r.getContent());
            // The record is committed before the log entry is written.
            db.commit();
            LogType.AssetMaintainLogAdd.createDbLogger()
                    .setAssetNo(r.getAssetNo())
                    .setOpr(r.getOperator())
                    .setAccess(db)
                    .setLog("增加维护记录：" + r.getContent())
                    .log();
            db.close();
        };
    }
}
