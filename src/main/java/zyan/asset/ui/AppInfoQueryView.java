/*
 * Query screen preset to the YWXT major category.
 */
package zyan.asset.ui;

import zyan.asset.MajorCategory;

public class AppInfoQueryView extends AssetQueryView {
    public AppInfoQueryView(){
        setTitle("业务系统查询");
        setCategory(MajorCategory.YWXT);
    }
}
