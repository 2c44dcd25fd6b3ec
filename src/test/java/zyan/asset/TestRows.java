package zyan.asset;

import dataq.core.jdbc.DBAccess;

/** Removes what a test class left in alarmdb: the assets of the cities matching a LIKE pattern, their attachments and logs. */
public class TestRows {
    public static void deleteAssetsOfCities(String cityPattern) throws Exception {
        DBAccess db = new DBAccess("alarmdb-mysql");
        String assets = "(SELECT d_asset_no FROM tb_asset WHERE d_city_name LIKE ?)";
        db.execute("DELETE FROM tb_asset_attachment WHERE d_asset_no IN " + assets + " OR d_attachment_no IN " + assets, cityPattern, cityPattern);
        db.execute("DELETE FROM tb_asset_oplog WHERE d_asset_no IN " + assets, cityPattern);
        db.execute("DELETE FROM tb_asset_maintain_log WHERE d_asset_no IN " + assets, cityPattern);
        db.execute("DELETE FROM tb_asset WHERE d_city_name LIKE ?", cityPattern);
        db.commit();
        db.close();
    }
}
