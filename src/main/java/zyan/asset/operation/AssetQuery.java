/*
 * Queries the asset table and maps each row to an Asset. The list query builds its WHERE clause
 * from whichever optional context keys are present. The keys are province, city list, asset
 * number, app name, major, middle and minor category, and status, joined with && after (1=1).
 * fromAssetNo loads a single asset by number on a caller-supplied DBAccess. AssetMapper is shared
 * with other operations; besides copying columns, it looks up the category descriptor in
 * AssetConfig and stamps each prop's key-prop flag from it.
 */
package zyan.asset.operation;

import dataq.core.jdbc.DBAccess;
import dataq.core.jdbc.IRowMapper;
import dataq.core.operation.JdbcQueryOperation;

import java.sql.ResultSet;

import zyan.asset.Asset;
import zyan.asset.AssetCategory;
import zyan.asset.AssetConfig;
import zyan.asset.AssetDescriptor;
import zyan.asset.MajorCategory;

public class AssetQuery extends JdbcQueryOperation
{
    public AssetQuery()
    {
        setRowMapper(new AssetMapper());
        setQueryFor(QueryFor.ForList);
    }

    public static Asset fromAssetNo(DBAccess db, String assetNo) throws Exception
    {
        String sql = "SELECT * FROM "+ "`tb_asset`" + " WHERE `d_asset_no`=?";
        // This replaces the row mapper on the DBAccess passed in, so a caller sharing that
        // DBAccess afterwards maps rows as Asset.
        db.setRowMapper(new AssetMapper());
        return (Asset) db.queryForObject(sql, assetNo);
    }

    @Override
    public String createSQLSelect()
    {
        return "SELECT * FROM "+ "tb_asset" + " WHERE "
                + createWhereCondition();
    }

    private String createWhereCondition()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(" (1=1) ");

        String provinceName = getContext().getString("provinceName");
        if(provinceName != null)
            sb.append(" && d_provence_name like ").append(bind("%" + provinceName + "%"));

        String cityNames = getContext().getString("cityNames");
        if(cityNames != null)
        {
            sb.append(" && d_city_name in(");
            // For "A,B", two bound values are appended, each followed by a comma, and the trailing
            // comma is removed below. An empty string still splits into one empty element, so it
            // filters on an empty city name.
            for(String cityName:cityNames.split(","))
                sb.append(bind(cityName)).append(",");
            // Drops the comma left after the last bound city so the list closes as in(...).
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
        }

        String assetNo = getContext().getString("assetNo");
        if(assetNo != null)
            sb.append(" && `d_asset_no`=").append(bind(assetNo));

        String appName = getContext().getString("appName");
        if(appName != null)
            sb.append(" && `d_app_name`=").append(bind(appName));

        String major = getContext().getString("major");
        if(major != null)
            sb.append(" && `d_major_category` = ").append(bind(major));

        String middle = getContext().getString("middle");
        if(middle != null)
            sb.append(" && `d_middle_category` = ").append(bind(middle));

        String minor = getContext().getString("minor");
        if(minor != null)
            sb.append(" && `d_minor_category` = ").append(bind(minor));

        String status = getContext().getString("status");
        if(status != null)
            sb.append(" && `d_status` = ").append(bind(status));
        return sb.toString();
    }

    public static class AssetMapper implements IRowMapper
    {
        /**
         * The config instance is fetched once per mapper and reused for every row it maps.
         */
        AssetConfig config = AssetConfig.getInstance();

        @Override
        public Asset mapRow(ResultSet resultSet) throws Exception
        {
            // The category is nested as minor inside middle inside major, with the major level
            // parsed from its stored text.
            Asset asset = Asset.create()
                    .setAssetNo(resultSet.getString("d_asset_no"))
                    .setProvinceName(resultSet.getString("d_provence_name"))
                    .setCityName(resultSet.getString("d_city_name"))
                    .setAppName(resultSet.getString("d_app_name"))
                    .setCategory(new AssetCategory(resultSet.getString("d_minor_category"),
                            new AssetCategory(resultSet.getString("d_middle_category"),
                                    MajorCategory.parse(resultSet.getString("d_major_category")))))
                    .setVendor(resultSet.getString("d_vendor"))
                    .setManufacturer(resultSet.getString("d_manufacturer"))
                    .setCreateTime(resultSet.getString("d_create_time"))
                    .setStatus(resultSet.getString("d_status"))
                    .setDesc(resultSet.getString("d_desc"))
                    .setPropsFromJson(resultSet.getString("d_props"));

            // copy the key-prop flag from the category descriptor onto the matching props
            AssetDescriptor descriptor = config.getDescriptor(asset.getCategory());
            // For each prop defined by the category's descriptor, every asset prop with the same
            // name gets that prop's keyProp value; asset props with no descriptor match are left
            // as parsed. A null descriptor would throw NullPointerException here.
            descriptor.getPropGroup()
                    .getProps()
                    .forEach(p -> asset.getProps()
                            .stream()
                            .filter(q -> q.getName()
                                    .equals(p.getName()))
                            .forEach(q -> q.setKeyProp(p.getKeyProp())));
            return asset;
        }
    }
}
