package zyan.asset.operation;

import dataq.core.data.schema.Record;
import dataq.core.jdbc.DBAccess;
import dataq.core.operation.JdbcQueryOperation;
import dataq.core.operation.OperationResult;
import dataq.util.DelimiterBuffer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 资产归属查询操作类型。
 */
public class AssetAttributionQuery extends JdbcQueryOperation {
    private DBAccess db;
    private String assetNo;
    /**
     * 业务系统编号，实际上为业务系统那个服务器的资产编号。
     */
    private Set<String> bsNos = new HashSet<>();

    /**
     * Runs the lookup at once, so the returned query is ready for the getters.
     */
    public static AssetAttributionQuery createQuery(String assetNo, DBAccess db) throws Exception {
        return new AssetAttributionQuery()
                .setAssetNo(assetNo)
                .setDb(db)
                .start();
    }

    /**
     * Returns one app name. When several business systems are found, which one is returned is
     * unspecified, because bsNos is a HashSet.
     */
    @Override
    public OperationResult doExecute() throws Exception {
        setDb(this.getDBAccess());
        setAssetNo(getContext().getString("assetNo"));
        this.start();
        return successResult(getSingleAppName());
    }

    /**
     * Joins the minor category of every business system with ", ". The result is empty when none
     * was found.
     */
    public String getAppName() throws Exception {
        if (bsNos.isEmpty()) {return "";}
        DelimiterBuffer buffer = new DelimiterBuffer(", ");
        for (String b : bsNos) {
            Arrays.stream(db.queryForRecordset("SELECT d_minor_category FROM tb_asset WHERE d_asset_no=?;", b)
                    .getRecords())
                    .map(record -> record.getString("d_minor_category"))
                    .forEachOrdered(buffer::add);
        }
        return buffer.toString();
    }

    public String getSingleAppName() throws Exception {
        if (bsNos.isEmpty()) {return "";}
        return db.queryForRecordset("SELECT d_minor_category FROM tb_asset WHERE d_asset_no=?;", bsNos.iterator().next())
                    .getRecords()[0].getString("d_minor_category");
    }

    /**
     * @return 关联资产（业务系统/服务器）的编号
     */
    public String getAppNo() {
        if (bsNos.isEmpty()) {return "";}
        // A single number is returned as is. Several are joined with ", " in set order.
        if (bsNos.size() < 2) {
            return bsNos.iterator().next();
        }
        DelimiterBuffer buffer = new DelimiterBuffer(", ");
        bsNos.forEach(buffer::add);
        return buffer.toString();
    }

    private AssetAttributionQuery start() throws Exception {
        // An unset or empty asset number is rejected before any query.
        if (assetNo == null || assetNo.isEmpty()) {throw new RuntimeException("请设置属性 assetNo(资产编号) 的值");}
        final String sql = "SELECT d_asset_no FROM tb_asset_attachment WHERE d_attachment_no=?;";
        // 获取 H 和 V 对应的 Y
        final String hvSql = "SELECT d_asset_no FROM tb_asset_attachment WHERE d_attachment_no=? && d_asset_no REGEXP '^[Y]';";
        // H and V assets link directly to a business system. Only the first Y-prefixed parent is
        // kept.
        if (assetNo.startsWith("H") || assetNo.startsWith("V")) {
            Record[] records = db.queryForRecordset(hvSql, assetNo).getRecords();
            if (records.length > 0) {
                bsNos.add(records[0].getString("d_asset_no"));
            }
            return this;
        }
        else if (assetNo.startsWith("S")) {
            // 首先获取 S 的上级资产
            List<String> parents = Arrays.stream(db.queryForRecordset(sql, assetNo).getRecords())
                    .map(record -> record.getString("d_asset_no"))
                    .collect(Collectors.toList());
            // S assets reach business systems through their parents. For example, S1 attached to
            // H1, with H1 attached to Y1, gives {Y1}. Every Y parent of every parent is kept.
            Record[] records;
            for (String p : parents) {
                records = db.queryForRecordset(hvSql, p)
                        .getRecords();
                for (Record record : records) {
                    bsNos.add(record.getString("d_asset_no"));
                }
            }
            return this;
        }
        // Any other prefix leaves bsNos empty, so the getters return "".
        return this;
    }

    @Override
    public String createSQLSelect() {
        return null;
    }

    /**
     * 获取数据库连接
     */
    public DBAccess getDb() {
        return db;
    }

    /**
     * 设置数据库连接
     */
    public AssetAttributionQuery setDb(DBAccess db) {
        this.db = db;
        return this;
    }

    public String getAssetNo() {
        return assetNo;
    }

    public AssetAttributionQuery setAssetNo(String assetNo) {
        this.assetNo = assetNo;
        return this;
    }
}
