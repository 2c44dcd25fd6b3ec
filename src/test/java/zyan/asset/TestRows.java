package zyan.asset;

import dataq.core.jdbc.DBAccess;

/** Removes what a test left in alarmdb: the assets of the cities matching a LIKE pattern (or one asset), their attachments and logs. */
public class TestRows {
    public static void deleteAssetsOfCities(String cityPattern) throws Exception {
        deleteAssetsWhere("d_city_name LIKE ?", cityPattern);
    }

    public static void deleteAsset(String assetNo) throws Exception {
        deleteAssetsWhere("d_asset_no = ?", assetNo);
    }

    /**
     * Child rows go first. Each DELETE finds its rows through a subquery on tb_asset, so deleting
     * from tb_asset earlier would leave them behind. The condition must hold exactly one ?.
     */
    static void deleteAssetsWhere(String condition, String value) throws Exception {
        DBAccess db = new DBAccess("alarmdb-mysql");
        String assets = "(SELECT d_asset_no FROM tb_asset WHERE " + condition + ")";
        // The value is bound twice, once for each subquery.
        db.execute("DELETE FROM tb_asset_attachment WHERE d_asset_no IN " + assets + " OR d_attachment_no IN " + assets, value, value);
        db.execute("DELETE FROM tb_asset_oplog WHERE d_asset_no IN " + assets, value);
        db.execute("DELETE FROM tb_asset_maintain_log WHERE d_asset_no IN " + assets, value);
        db.execute("DELETE FROM tb_asset WHERE " + condition, value);
        db.commit();
        db.close();
    }
}
