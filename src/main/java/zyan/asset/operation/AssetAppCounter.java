package zyan.asset.operation;

import dataq.core.jdbc.DBAccess;
import dataq.core.operation.JdbcQueryOperation;
import dataq.core.operation.OperationResult;

import zyan.asset.AssetLevel;
import zyan.asset.IAssetCategory;

/**
 * Counts assets in one province and city that fall under a given minor category.
 */
public class AssetAppCounter extends JdbcQueryOperation {
    private String province;
    private String city;
    private IAssetCategory category;

    private DBAccess db;


    public static AssetAppCounter create() {
        return new AssetAppCounter();
    }

    public static AssetAppCounter create(String province, String city, IAssetCategory category, DBAccess db) {
        return new AssetAppCounter()
                .setProvince(province)
                .setCity(city)
                .setCategory(category)
                .setDb(db);
    }

    @Override
    public OperationResult doExecute() throws Exception {
        // Fields are assigned directly here, so the minor-level check in setCategory does not
        // apply on this path.
        province = getContext().getString("province");
        city = getContext().getString("city");
        category = (IAssetCategory) getContext().getParam("category");
        db = getDBAccess();

        return successResult(start());
    }

    public int start() throws Exception {
        // Major is matched by name, middle by the parent's caption and minor by the category's own
        // caption. && is read as AND by MySQL.
        return db.queryForInt("SELECT COUNT(*) FROM alarmdb.tb_asset WHERE d_provence_name=? && d_city_name=?" +
                " && d_major_category=? && " +
                "d_middle_category=? && d_minor_category=?;",
                province, city, category.getMajorCategory().getName(), category.getParent().getCaption(), category.getCaption());
    }

    @Override
    public String createSQLSelect() {
        return null;
    }


    public String getProvince() {
        return province;
    }

    public AssetAppCounter setProvince(String province) {
        this.province = province;
        return this;
    }

    public String getCity() {
        return city;
    }

    public AssetAppCounter setCity(String city) {
        this.city = city;
        return this;
    }

    public IAssetCategory getCategory() {
        return category;
    }

    public AssetAppCounter setCategory(IAssetCategory category) {
        // Only minor categories are accepted. Any other level throws before the field changes.
        if (category.getLevel() != AssetLevel.Minor) {
            throw new RuntimeException("zyan.asset.operation.AssetAppCounter：需要使用最小类查询。");
        }
        this.category = category;
        return this;
    }

    public DBAccess getDb() {
        return db;
    }

    public AssetAppCounter setDb(DBAccess db) {
        this.db = db;
        return this;
    }
}
