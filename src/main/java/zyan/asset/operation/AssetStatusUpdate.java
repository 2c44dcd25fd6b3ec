package zyan.asset.operation;

import dataq.core.jdbc.DBAccess;
import dataq.core.jdbc.IDBAccessCallback;
import dataq.core.operation.JdbcUpdateOperation;
import dataq.ui.vaadin.dialog.DialogBox;
import dataq.util.RandomUtil;

import java.util.Arrays;

/**
 * Changes one asset's status and logs the change. The callback reads assetNo, status and opr from
 * the context, keeps the DBAccess in a field, runs start and then closes the connection. start
 * refuses a scrap status while the asset still takes part in any attachment; in that case it shows
 * an error dialog and writes nothing. The fluent setters fill the same fields for callers that
 * invoke start directly.
 */
public class AssetStatusUpdate extends JdbcUpdateOperation
{
    private DBAccess db;
    private String assetNo;
    /**
     * Default operator drawn at random from a fixed list; the callback overwrites it with the
     * context value even when that value is null.
     */
    private String opr = RandomUtil.nextObject(Arrays.asList(new String[]{"Halvard","青松"}));
    private String status;

    @Override
    public IDBAccessCallback createCallBack()
    {
        return (db) -> {
            assetNo = getContext().getString("assetNo");
            status = getContext().getString("status");
            opr = getContext().getString("opr");
            this.db = db;
            start();
            // Runs after start returns normally, including when the scrap check stops it early.
            db.close();
        };
    }

    public void start() throws Exception
    {
        // an asset can only be scrapped once it has no attachments left
        if(status.equals("报废"))
            if(!canDestroy())
            {
                DialogBox.fromException("请解除所有已经关联的资产后，再尝试报废操作")
                        .setTitle("解除资产失败")
                        .open();
                return;
            }

        // The update is committed before the log entry, so a failure while logging leaves the
        // status changed.
        db.execute("UPDATE "+"tb_asset"+" SET d_status=? WHERE d_asset_no=?", new Object[]{status, assetNo});
        db.commit();

        LogType.AssetStatusUpdate.createDbLogger().setAccess(db).setAssetNo(assetNo).setOpr(opr).setLog("更改资产["+ assetNo +"]状态到"+ status).log();
    }

    private Boolean canDestroy() throws Exception
    {
        // Counts rows where the asset is either the container or the attachment; only a count of
        // zero allows scrapping.
        return db.queryForInt("SELECT COUNT(*) FROM alarmdb.tb_asset_attachment where d_asset_no=? || d_attachment_no=?", assetNo, assetNo) < 1;
    }

    public AssetStatusUpdate setDb(DBAccess db)
    {
        this.db = db;
        return this;
    }

    public AssetStatusUpdate setAssetNo(String assetNo)
    {
        this.assetNo = assetNo;
        return this;
    }

    public AssetStatusUpdate setOpr(String opr)
    {
        this.opr = opr;
        return this;
    }

    public AssetStatusUpdate setStatus(String status)
    {
        this.status = status;
        return this;
    }
}
