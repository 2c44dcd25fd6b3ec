/*
 * Dialog that shows, in a detail grid filling it, the assets attached to one asset within one
 * major category, queried when its content is created. The two-argument fromAsset is the complete
 * factory. The one-argument form leaves major null, which createContent dereferences, so setMajor
 * must follow it.
 */
package zyan.asset.ui;

import com.vaadin.data.HasDataProvider;
import com.vaadin.ui.Component;

import dataq.ui.vaadin.dialog.DialogBox;

import zyan.asset.Asset;
import zyan.asset.MajorCategory;
import zyan.asset.operation.ZyanAssetEnum;

public class AssetAttachQueryDialogBox extends DialogBox {
    private Asset asset;
    private MajorCategory major;

    private AssetAttachQueryDialogBox(){}

    static AssetAttachQueryDialogBox fromAsset(Asset asset, MajorCategory major){
        return AssetAttachQueryDialogBox.fromAsset(asset).setMajor(major);
    }

    static AssetAttachQueryDialogBox fromAsset(Asset asset){
        AssetAttachQueryDialogBox box = new AssetAttachQueryDialogBox().setAsset(asset);
        // Titles the box with the asset's short string and sizes it to 1000px by 400px.
        box.setTitle("已关联资产："+asset.toShortString()).setWidth("1000px");
        box.setHeight("400px");
        return box;
    }

    @Override
    public Component createContent() {
        AssetGrid grid = AssetGrid.createForDetail();
        // setItems runs only on an OK result; on failure an error dialog opens over this box.
        ZyanAssetEnum.AssetAttachQuery.createOperation()
                .setParam("assetNo",this.asset.getAssetNo())
                .setParam("major",this.major.getName())
                .execute()
                .ifOK(grid::setItems)
                .ifException(e->DialogBox.fromException(e).open());
        grid.setSizeFull();
        return grid;
    }

    public Asset getAsset() {
        return asset;
    }

    public AssetAttachQueryDialogBox setAsset(Asset asset) {
        this.asset = asset;
        return this;
    }

    public MajorCategory getMajor() {
        return major;
    }

    public AssetAttachQueryDialogBox setMajor(MajorCategory major) {
        this.major = major;
        return this;
    }
}
