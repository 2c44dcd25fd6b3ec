/*
 * Two-tab panel for linking other assets to one asset. The first tab lists candidates from
 * AssetQueryForAttach and attaches the selected ones; the second lists assets already attached and
 * detaches the selected ones. Both tabs load the same XML layout, put an AssetGrid into its
 * grid-panel and wire its save button. After a successful change the grid is re-queried and its
 * selection cleared. major must be set through setMajor before createComponent, because the
 * queries and updates call major.name().
 */
package zyan.asset.ui;

import com.vaadin.ui.Component;
import com.vaadin.ui.TabSheet;

import dataq.core.operation.AbstractOperation;
import dataq.core.operation.OperationResult;
import dataq.ui.vaadin.ExceptionView;
import dataq.ui.vaadin.View;
import dataq.ui.vaadin.XmlView;
import dataq.ui.vaadin.dialog.DialogBox;
import dataq.util.DelimiterBuffer;

import java.util.ArrayList;
import java.util.List;

import org.melvaria.util.Debug;

import zyan.asset.Asset;
import zyan.asset.AssetConfig;
import zyan.asset.MajorCategory;
import zyan.asset.operation.ZyanAssetEnum;
import zyan.asset.ui.config.ViewBase;

@Deprecated
public class AssetAttach0View implements View {

    private Asset asset;
    private MajorCategory major;
    private String middle;
    /**
     * Config singleton whose per-category descriptor supplies the where-conditions for attach
     * candidates.
     */
    private AssetConfig config = AssetConfig.getInstance();

    /**
     * Package-private; major and middle start unset.
     */
    AssetAttach0View(Asset asset){
        this.asset = asset;
    }

    private AssetAttach0View(){}

    @Override
    public Component createComponent() {
        TabSheet tabSheet = new TabSheet();
        tabSheet.addTab(createAddAttachTab()).setCaption("关联资产");
        tabSheet.addTab(createDetachTab()).setCaption("解除关联");
        return tabSheet;
    }

    private Component createAddAttachTab() {
        // Each tab loads its own copy of the same XML layout, so the two grids and save buttons
        // are independent.
        XmlView xmlView = XmlView.fromResource(ViewBase.class, "asset_attach_view.xml");
        OperationResult result = createAttachOperation().execute();
        result.ifSuccess(r -> {
            AssetGrid attachGrid = AssetGrid.createForAttach();
            attachGrid.setItems(r.asList());
            xmlView.asFluent("grid-panel").setContent(attachGrid);
            xmlView.asFluent("save")
                    .addClickListener(
                            e -> {
                                // A click with nothing selected does nothing.
                                if (attachGrid.getSelectAssets().isEmpty())
                                    return;

                                addAttach(attachGrid);
                            })
                    .setCaption("关联资产");
        });

        // If the candidate query failed, the tab shows an ExceptionView instead of the unfilled
        // XML layout.
        if (result.isException())
            return new ExceptionView(result.getException()).createComponent();
        return xmlView.createComponent();
    }

    private Component createDetachTab() {
        AssetGrid detachGrid = AssetGrid.createForAttach();
        // On failure an error dialog opens, and the tab is still built.
        detachGrid.setItems(createQueryDetachOperation().execute()
                .ifException(e -> DialogBox.fromException(e).open())
                .asList());

        XmlView xmlView = XmlView.fromResource(ViewBase.class, "asset_attach_view.xml");
        xmlView.asFluent("grid-panel").setContent(detachGrid);
        xmlView.asFluent("save")
                .addClickListener(
                        e -> {
                            if (detachGrid.getSelectAssets().isEmpty())
                                return;

                            deleteAttach(detachGrid);
                        })
                .setCaption("解除关联");

        return xmlView.createComponent();
    }

    private void refreshGrid(AssetGrid grid, AbstractOperation operation) {
        grid.setItems(operation.execute()
                .ifException(e -> DialogBox.fromException(e).open())
                .asList());
        // Clearing the selection stops the next save from resending assets that were just attached
        // or detached.
        grid.cleanSelectAssets();
    }

    /**
     * Like the detach query, but also filtered by the middle field.
     */
    public AssetGrid createDetachGrid() {
        List<Asset> assets = new ArrayList<>();
        AssetGrid assetGrid = AssetGrid.createForAttach();
        assetGrid.setItems(
                ZyanAssetEnum.AssetAttachQuery.createOperation()
                        .setParam("assetNo",this.asset.getAssetNo())
                        .setParam("major",major.name())
                        .setParam("middle",this.middle)
                        .execute()
                        .asList());
        return assetGrid;
    }

    public Asset getAsset() {
        return asset;
    }

    public AssetAttach0View setAsset(Asset asset) {
        this.asset = asset;
        return this;
    }

    public MajorCategory getMajor() {
        return major;
    }

    public AssetAttach0View setMajor(MajorCategory major) {
        this.major = major;
        return this;
    }

    private List<Asset> getAttachedAssets(MajorCategory major){
        return ZyanAssetEnum.AssetAttachQuery.createOperation()
                .setParam("assetNo",this.asset.getAssetNo())
                .setParam("major",major.name())
                .execute()
                .asList();
    }

    /**
     * Joins the selected asset numbers into a comma-delimited attachmentList. On success the
     * candidate grid is reloaded with a fresh AssetQueryForAttach and its selection cleared; on
     * failure an error dialog opens.
     */
    private void addAttach(final AssetGrid attachGrid){
        DelimiterBuffer delimiterBuffer = new DelimiterBuffer(",");
        attachGrid.getSelectAssets()
                .forEach(s->delimiterBuffer.add(s.getAssetNo()));
        ZyanAssetEnum.AssetAttachAdd.createOperation()
                .setParam("assetNo",this.asset.getAssetNo())
                .setParam("attachmentList",delimiterBuffer.toString())
                .setParam("major",major.name())
                .execute()
                .ifSuccess(s->refreshGrid(attachGrid,createAttachOperation()))
                .ifException(e -> DialogBox.fromException(e).open());

    }

    /**
     * A new operation is built for each call. The attach condition comes from the config
     * descriptor for the asset's category, given the target major.
     */
    private AbstractOperation createAttachOperation() {
        return ZyanAssetEnum.AssetQueryForAttach.createOperation()
                .setParam("assetNo",this.asset.getAssetNo())
                .setParam("attachCondition",this.config.getDescriptor(this.asset.getCategory()).createAttachWhereConditions(this.major));
    }

    private void deleteAttach(final AssetGrid grid){
        DelimiterBuffer delimiterBuffer = new DelimiterBuffer(",");
        grid.getSelectAssets()
                .forEach(s->delimiterBuffer.add(s.getAssetNo()));
        Debug.info("delimiterBuffer.toString(): "+delimiterBuffer.toString());
        // Same pattern as addAttach, but it removes the links and then refreshes from the
        // attached-assets query.
        ZyanAssetEnum.AssetDetach.createOperation()
                .setParam("assetNo",this.asset.getAssetNo())
                .setParam("attachmentList",delimiterBuffer.toString())
                .setParam("major",major.name())
                .execute()
                .ifSuccess(s->refreshGrid(grid,createQueryDetachOperation()))
                .ifException(e -> DialogBox.fromException(e).open());

    }

    /**
     * Lists assets already attached to this asset in the current major; it fills the detach tab
     * and refreshes it.
     */
    private AbstractOperation createQueryDetachOperation(){
        return ZyanAssetEnum.AssetAttachQuery.createOperation()
                .setParam("assetNo",this.asset.getAssetNo())
                .setParam("major",major.name());
    }

}
