package zyan.asset.operation;

import dataq.core.jdbc.IDBAccessCallback;
import dataq.core.operation.JdbcUpdateOperation;

import zyan.asset.Asset;

/**
 * Replaces only the props JSON of an existing asset. It uses the asset and operator from the
 * context and logs the props before and after the change. The stored row is loaded first; it
 * supplies the "before" value and confirms the asset exists.
 */
public class AssetUpdate extends JdbcUpdateOperation
{
    @Override
    public IDBAccessCallback createCallBack()
    {
        return (db) -> {
                Asset asset = (Asset)getContext().getParam("asset");
                String opr =getContext().getString("opr");
                String assetNo = asset.getAssetNo();
                Asset before = AssetQuery.fromAssetNo(db, assetNo);
                // If no stored asset matches, the callback returns without updating or logging.
                if(before == null)
                    return;

                String sql = "UPDATE `tb_asset` SET `d_props` = ? WHERE `d_asset_no` = ?";

                // A null props JSON is stored as an empty string rather than as SQL NULL.
                db.execute(sql, new Object[]{
                        asset.getPropsJson() == null ? "" : asset.getPropsJson(),
                        asset.getAssetNo()});
                db.commit();


                LogType.AssetUpdate.createDbLogger().setAccess(db)
                        .setOpr(opr)
                        .setBeforeProps(before.getPropsJson())
                        .setAfterProps(asset.getPropsJson())
                        .setAssetNo(assetNo)
                        .log();

                db.close();
        };
    }
}
