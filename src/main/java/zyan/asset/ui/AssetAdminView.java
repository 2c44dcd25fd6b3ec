/*
 * Generic CRUD screen for assets: a paginated grid plus toolbar boxes for major, middle and minor
 * category, and a search button that reloads the grid filtered by whatever level the user picked.
 * Subclasses call setCategory to preselect a major category and override the query and the row
 * bar. Adding requires a minor category and saves the new asset with AssetAdd followed by
 * AssetUpdate.
 */
package zyan.asset.ui;

import com.vaadin.icons.VaadinIcons;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.TextField;

import dataq.core.operation.AbstractOperation;
import dataq.ui.vaadin.CrudView;
import dataq.ui.vaadin.UITools;
import dataq.ui.vaadin.dialog.DialogBox;


import zyan.asset.Asset;
import zyan.asset.AssetLevel;
import zyan.asset.AssetStatus;
import zyan.asset.IAssetCategory;
import zyan.asset.operation.ZyanAssetEnum;
import zyan.asset.ui.form.AssetEditForm;

public class AssetAdminView extends CrudView<Asset> {

    /**
     * The last category used for a search or add; each click reassigns it from the helper's
     * current selection.
     */
    private IAssetCategory assetCategory;
    private AssetCategoryHelper helper;

    public AssetAdminView(){
       this("资产管理");
    }

    public AssetAdminView(String title){
        super(title);
        setGrid(AssetGrid.createForAdmin());
        setEntityParamName("asset");
        setPagination(Boolean.TRUE);
        // The helper builds the three category boxes placed in the toolbar; its selection, not
        // this field, drives searches and adds.
        helper = new AssetCategoryHelper(this.assetCategory, Boolean.TRUE);
        helper.build();
        addToolbarItems(
                helper.getMajorBox(),
                helper.getMiddleBox(),
                helper.getMinorBox(),
                createSearchButton());
    }

    public IAssetCategory getCategory() {
        return assetCategory;
    }

    /**
     * Needs helper, which the constructor creates. The category is also set as the major box's
     * selected item.
     */
    public void setCategory(IAssetCategory category) {
        this.assetCategory = category;
        helper.getMajorBox().setSelectedItem(category);
    }

    private Component createSearchButton() {
        return UITools.createSmallButton("刷新", VaadinIcons.SEARCH, e -> {
            assetCategory = helper.getAssetCategory();
            // Query parameters grow with the level. A Major sends only its name; a Middle sends
            // its major's name plus its own caption; a Minor sends its major's name, its parent's
            // caption and its own caption. Any other level reloads nothing.
            switch (assetCategory.getLevel()) {
                case Major:
                    reload(ZyanAssetEnum.AssetQuery.createOperation().setParam("major", assetCategory.getName()));
                    break;
                case Middle:
                    reload(ZyanAssetEnum.AssetQuery.createOperation()
                            .setParam("major", assetCategory.getMajorCategory().getName())
                            .setParam("middle", assetCategory.getCaption()));
                    break;
                case Minor:
                    reload(ZyanAssetEnum.AssetQuery.createOperation()
                            .setParam("major", assetCategory.getMajorCategory().getName())
                            .setParam("middle", assetCategory.getParent().getCaption())
                            .setParam("minor", assetCategory.getCaption()));
                    break;
                default:
                    break;
            }
        });
    }

    private Component createRefreshButton() {
        return UITools.createSmallButton("刷新", VaadinIcons.ROTATE_RIGHT, e -> {
            assetCategory = helper.getAssetCategory();
            reload(ZyanAssetEnum.AssetQuery.createOperation());
        });
    }


    @Override
    public Component renderOperationBar(Asset entity) {
        return new AssetOperationBar(this, entity);
    }

    /**
     * Status filter over all AssetStatus values, with an empty choice shown under the placeholder
     * caption.
     */
    public ComboBox<String> createStateBox() {
        ComboBox<String> stateBox = new ComboBox();
        stateBox.addStyleName("tiny");
        stateBox.addStyleName("text-muted");
        stateBox.setEmptySelectionAllowed(true);
        stateBox.setWidth("120px");
        stateBox.setEmptySelectionCaption("资产状态");
        stateBox.setItems(AssetStatus.values());
        return stateBox;
    }

    public TextField createKeyWordBox() {
        TextField keywordBox = new TextField();
        keywordBox.addStyleName("text-muted");
        keywordBox.addStyleName("tiny");
        keywordBox.setWidth("120px");
        keywordBox.setPlaceholder("关键字");
        return keywordBox;
    }

    public Button createAddButton() {
        return UITools.createSmallButton("增加", VaadinIcons.PLUS, e -> {
            assetCategory = helper.getAssetCategory();
            // New assets need a leaf category; any higher level shows a message and stops.
            if (assetCategory.getLevel() != AssetLevel.Minor) {
                DialogBox.fromMessage("请先选择最小资产类。").setTitle("未选择最小类").open();
                return;
            }

           // The new asset starts with the chosen category and the new-asset status literal, which
           // AppInfoAdminView's row bar checks before it offers delete.
           AssetEditForm form =new AssetEditForm(Asset.create().setCategory(assetCategory).setStatus("新增")).creatingMode();
           form.setActionHandler(asset->{
               ZyanAssetEnum.AssetAdd.createOperation().setParam("asset",asset)
                       .execute().ifSuccess(f->{
                   // AssetUpdate runs only after AssetAdd succeeds, with the same asset object.
                   // The row is inserted and the form closed only when both succeed; otherwise
                   // processException reports the error and the form stays open.
                   ZyanAssetEnum.AssetUpdate.createOperation().setParam("asset",asset)
                           .execute()
                           .ifSuccess(s->{
                               insertEntity(asset);
                               form.close();
                           })
                           .ifException(this::processException);
               })
                       .ifException(this::processException);
           })
               .open();
        });
    }

    /**
     * Unfiltered default query; subclasses narrow it.
     */
    @Override
    public AbstractOperation createQueryOperation() {
        return ZyanAssetEnum.AssetQuery.createOperation();
    }

}
