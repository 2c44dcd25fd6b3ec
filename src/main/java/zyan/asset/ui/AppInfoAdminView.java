/*
 * Admin screen for business-system assets: it fixes the major category to YWXT and gives each grid
 * row a button bar whose actions run ZyanAssetEnum operations on that row's asset. Which buttons a
 * row gets depends on the asset's state, because each button creator may return null instead of a
 * button. The attach and offline dialogs share private helpers: attach and detach send a
 * comma-delimited list of asset numbers for one major category, and setStatus updates one asset at
 * a time. After a change the bar calls updateEntity or deleteEntity on the owning CrudView, so the
 * grid row matches the server.
 */
package zyan.asset.ui;

import com.vaadin.data.HasDataProvider;
import com.vaadin.icons.VaadinIcons;
import com.vaadin.shared.ui.MarginInfo;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.RadioButtonGroup;
import com.vaadin.ui.VerticalLayout;

import dataq.core.operation.AbstractOperation;
import dataq.ui.vaadin.CrudOperationBar;
import dataq.ui.vaadin.FluentUI;
import dataq.ui.vaadin.dialog.DialogBox;
import dataq.ui.vaadin.dialog.YesnoBox;
import dataq.util.DelimiterBuffer;

import java.util.ArrayList;
import java.util.List;

import zyan.asset.AppStatus;
import zyan.asset.Asset;
import zyan.asset.MajorCategory;
import zyan.asset.operation.ZyanAssetEnum;
import zyan.asset.ui.form.AssetEditForm;

public class AppInfoAdminView extends AssetAdminView {

    public AppInfoAdminView(){
        super("业务系统管理");
        // Stores the category and preselects it in the major box, which the AssetAdminView
        // constructor has already built by this point.
        setCategory(MajorCategory.YWXT);

    }


    /**
     * The first query is limited to the YWXT major category, passed as the enum constant rather
     * than its name string.
     */
    @Override
    public AbstractOperation createQueryOperation() {
        return ZyanAssetEnum.AssetQuery.createOperation().setParam("major", MajorCategory.YWXT);
    }

    @Override
    public Component renderOperationBar(Asset entity) {
        return new OperationBar(this, entity);
    }

    /**
     * Row-level button bar: getEntity() is the row's Asset and getCrudView() is the AssetAdminView
     * passed in, which is how each action refreshes or removes its row.
     */
    static class OperationBar extends CrudOperationBar<Asset> {

        public OperationBar(AssetAdminView crudView, Asset entity) {
            // Buttons are added in this order. A creator returns null when the row's state rules
            // the action out, e.g. delete only for newly added systems and edit only while the
            // asset is not dead.
            super(crudView, entity);
            addButton(createDetailButton());
            addButton(createEditButton());
            addButton(createDeleteButton());
            addButton(createAddHardwareButton());
            addButton(createAddVirtualButton());
            addButton(createOfflineButton());
        }

        /**
         * Offered only for running systems. The dialog lists the hardware attached to this system.
         * On confirm it detaches all listed hardware, sets each hardware asset to the status
         * chosen in its row, then marks this system OFFLINE on the server and in the grid row.
         */
        private Button createOfflineButton() {
            if (!getEntity().isRunning()) return null;
            return FluentUI.buttonLink(VaadinIcons.ARROW_CIRCLE_DOWN_O)
                    .addClickListener(e->{
                        AssetGrid hardwareGrid = AssetGrid.createForOffline();
                        Button saveButton = FluentUI.primaryButton("确定",VaadinIcons.CHECK)
                                .setWidth("80")
                                .get();
                        Button cancelButton = FluentUI.primaryButton("取消",VaadinIcons.CLOSE)
                                .setWidth("80")
                                .get();
                        // The save and cancel buttons are created before the dialog so that their
                        // listeners, added below, can close this box.
                        DialogBox box = DialogBox.fromContent(createOfflineForm(hardwareGrid, saveButton, cancelButton),"1200","520");
                        saveButton.addClickListener(s->{
                            // each row's status component carries its asset (AssetGrid.createForOffline)
                            DelimiterBuffer listed = new DelimiterBuffer(",");
                            // Every row in the grid is included, not only selected ones, so all
                            // listed hardware is detached. The cast throws ClassCastException if a
                            // row is not a HorizontalLayout carrying an Asset.
                            hardwareGrid.forEach(c -> listed.add(((Asset) ((HorizontalLayout) c).getData()).getAssetNo()));
                            // Detach runs before the per-asset status updates. When the grid has
                            // no rows the list string is empty and detach returns without calling
                            // the server.
                            detach(listed.toString(), MajorCategory.HARDWARE);
                            // Sends one AssetStatusUpdate per hardware asset, using the value
                            // picked in the row's first component, the radio group.
                            hardwareGrid.forEach(c -> setStatus(((Asset) ((HorizontalLayout) c).getData()).getAssetNo(),
                                    ((RadioButtonGroup<String>) ((HorizontalLayout) c).getComponent(0)).getValue()));
                            setStatus(getEntity().getAssetNo(), AppStatus.OFFLINE);
                            // Applies the same OFFLINE status to the in-memory entity and redraws
                            // its row without re-querying.
                            getCrudView().updateEntity(getEntity().setStatus(AppStatus.OFFLINE));
                            box.close();
                        });
                        cancelButton.addClickListener(c->{
                            box.close();
                        });
                        box.setTitle("硬件资产处理");
                        box.open();
                    })
                    .setDescription("业务室系统下线["+getEntity().getAppName()+"]")
                    .get();
        }

        /**
         * Fills the given grid with the hardware currently attached to this system and places it
         * above the save/cancel row. setItems runs only on an OK result; on failure
         * processException reports the error.
         */
        private Component createOfflineForm(AssetGrid hardwareGrid,Button save,Button cancel) {
            VerticalLayout vLayout= new VerticalLayout();
            HorizontalLayout hLayout  =  new HorizontalLayout();
            // Bottom margin only, so there is space under the button row.
            vLayout.setMargin(new MarginInfo(false,false,true,false));

            ZyanAssetEnum.AssetAttachQuery.createOperation()
                    .setParam("assetNo", getEntity().getAssetNo())
                    .setParam("major", MajorCategory.HARDWARE.getName())
                    .execute()
                    .ifException(this::processException)
                    .ifOK(hardwareGrid::setItems);
            hardwareGrid.setHeight("400px");

            hLayout.addComponents(save,cancel);
            vLayout.setSizeFull();
            vLayout.addComponents(hardwareGrid,hLayout);
            vLayout.setComponentAlignment(hLayout, Alignment.BOTTOM_CENTER);
            return vLayout;
        }

        /**
         * Always offered: opens a dialog holding AssetDetailView's component for the row's asset,
         * titled with its asset number.
         */
        private Button createDetailButton() {
            return FluentUI.buttonLink(VaadinIcons.BOOK)
                    .addClickListener(e -> {
                        AssetDetailView detailView = new AssetDetailView(getEntity());
                        DialogBox.fromContent(detailView.createComponent(), "800px", "500px")
                                .setTitle("业务系统详情[" + getEntity().getAssetNo() + "]")
                                .open();
                    })
                    .setDescription("业务室系统[" + getEntity() + "]")
                    .get();
        }

        /**
         * Offered only while the status equals the literal that AssetAdminView.createAddButton
         * assigns to new assets; a null status throws NullPointerException here. The server delete
         * runs only after the YesnoBox is confirmed. On success the row is removed; on failure an
         * error dialog opens and the row stays.
         */
        private Button createDeleteButton() {
            if (!getEntity().getStatus().equals("新增")) return null;
            return FluentUI.buttonLink(VaadinIcons.CLOSE)
                    .addClickListener(e -> new YesnoBox()
                            .setMessage(getEntity().getAssetNo() + ": " + getEntity().getCategory().getFullCaption())
                            .setYesListener(y -> ZyanAssetEnum.AssetDelete.createOperation()
                                    .setParam("assetNo", getEntity().getAssetNo())
                                    .execute()
                                    .ifException(p -> DialogBox.fromException(p).setTitle("删除失败").open())
                                    .ifSuccess(s -> getCrudView().deleteEntity(getEntity())))
                            .setTitle("删除业务系统").open())
                    .setDescription("删除业务系统[" + getEntity() + "]")
                    .get();
        }

        /**
         * Hidden for dead assets. The form's handler sends the edited asset with AssetUpdate. The
         * row is updated and the form closed only on success, so on failure processException
         * reports the error and the form stays open with the user's edits.
         */
        private Button createEditButton() {
            if (getEntity().isDead()) return null;
            return FluentUI.buttonLink(VaadinIcons.EDIT)
                    .addClickListener(e -> {
                        AssetEditForm form = new AssetEditForm(getEntity());
                        form.setActionHandler(asset -> {
                            ZyanAssetEnum.AssetUpdate.createOperation().setParam("asset", asset).execute()
                                    .ifSuccess(f -> {
                                        getCrudView().updateEntity(asset);
                                        form.close();
                                    })
                                    .ifException(this::processException);
                        }).open();
                    }).setDescription("修改业务系统").get();

        }

        /**
         * Shown only if the entity reports canAttachHardware. selectedAssets is handed to the grid
         * through setSelectAssets and later read by the save listener, so the grid's checked rows
         * are what gets attached.
         */
        private Button createAddHardwareButton() {
            if (!getEntity().canAttachHardware()) return null;
            return FluentUI.buttonLink(VaadinIcons.HARDDRIVE_O)
                    .addClickListener(e -> {

                        Button saveButton = new Button("保存", VaadinIcons.CHECK);
                        saveButton.setPrimaryStyleName("btn btn-primary btn-sm tiny");
                        saveButton.setWidth("80px");

                        Button cancelButton = new Button("取消", VaadinIcons.CLOSE);
                        cancelButton.setPrimaryStyleName("btn btn-default btn-sm tiny");
                        cancelButton.setWidth("80px");

                        List<Asset> selectedAssets = new ArrayList<>();

                        // Content comes from this createContent override. The grid it builds
                        // shares selectedAssets with the save listener added below.
                        DialogBox box = new DialogBox() {
                            @Override
                            public Component createContent() {

                                VerticalLayout layout = new VerticalLayout();

                                AssetGrid grid = AssetGrid.createForAttach().setSelectAssets(selectedAssets);
                                // Loads the assets of the HARDWARE major, passed by name. On
                                // failure an error dialog opens and setItems is not called.
                                ZyanAssetEnum.AssetQuery.createOperation()
                                        .setParam("major", MajorCategory.HARDWARE.getName())
                                        .execute()
                                        .ifException(e -> DialogBox.fromException(e).open())
                                        .ifOK(grid::setItems);

                                HorizontalLayout bottomButton = new HorizontalLayout();
                                bottomButton.addComponents(saveButton, cancelButton);
                                layout.addComponents(grid, bottomButton);
                                layout.setComponentAlignment(bottomButton, Alignment.BOTTOM_CENTER);
                                layout.setSizeFull();
                                layout.setMargin(new MarginInfo(false, false, true, false));

                                return layout;
                            }
                        };

                        // attach() does nothing when no asset was checked, but the dialog still
                        // closes.
                        saveButton.addClickListener(c -> {
                            attach(selectedAssets, MajorCategory.HARDWARE);
                            box.close();
                        });

                        cancelButton.addClickListener(c -> {
                            box.close();
                        });

                        box.setTitle("增加硬件资产");
                        box.setWidth("1000px");
                        box.setHeight("530px");
                        box.open();
                    }).setDescription("增加硬件资产").get();
        }

        /**
         * Same flow as the hardware dialog but for VIRTUAL assets. It is shown whenever the asset
         * is not dead, with no canAttachHardware check.
         */
        private Button createAddVirtualButton() {
            if (getEntity().isDead()) return null;
            return FluentUI.buttonLink(VaadinIcons.CLOUD_O)
                    .addClickListener(e -> {

                        Button saveButton = new Button("保存");
                        saveButton.setWidth("80px");
                        saveButton.setIcon(VaadinIcons.CHECK);
                        saveButton.setPrimaryStyleName("btn btn-primary btn-sm tiny");
                        Button cancelButton = new Button("取消");
                        cancelButton.setPrimaryStyleName("btn btn-default btn-sm tiny");
                        cancelButton.setWidth("80px");
                        cancelButton.setIcon(VaadinIcons.CLOSE);
                        List<Asset> assets = new ArrayList<>();

                        DialogBox box = new DialogBox() {
                            @Override
                            public Component createContent() {

                                AssetGrid grid = AssetGrid.createForAttach().setSelectAssets(assets);
                                // Here the major parameter is the enum constant itself, whereas
                                // the hardware dialog passes getName().
                                ZyanAssetEnum.AssetQuery.createOperation()
                                        .setParam("major", MajorCategory.VIRTUAL)
                                        .execute()
                                        .ifException(e -> DialogBox.fromException(e).open())
                                        .ifOK(grid::setItems);

                                VerticalLayout layout = new VerticalLayout();

                                HorizontalLayout bottomButton = new HorizontalLayout();

                                bottomButton.addComponents(saveButton, cancelButton);
                                layout.addComponents(grid, bottomButton);
                                layout.setComponentAlignment(bottomButton, Alignment.BOTTOM_CENTER);
                                layout.setMargin(new MarginInfo(false, false, true, false));
                                layout.setSizeFull();
                                return layout;
                            }
                        };

                        // The shared assets list holds what was checked in the grid; attach()
                        // returns without a server call when that list is empty.
                        saveButton.addClickListener(c -> {
                            attach(assets, MajorCategory.VIRTUAL);
                            box.close();
                        });

                        cancelButton.addClickListener(c -> {
                            box.close();
                        });

                        box.setTitle("增加虚拟资产");
                        box.setWidth("1000px");
                        box.setHeight("530px");
                        box.open();
                    }).setDescription("增加虚拟资产").get();
        }

        // as AssetAttachView.addAttach: attach the checked assets to this business system, then refresh its row
        private void attach(List<Asset> checked, MajorCategory major) {
            // Nothing checked means no server call and no row refresh.
            if (checked.isEmpty()) return;
            DelimiterBuffer list = new DelimiterBuffer(",");
            checked.forEach(a -> list.add(a.getAssetNo()));
            // appName is taken from the entity's minor name. On success the row is redrawn with
            // updateEntity, using the same entity object.
            ZyanAssetEnum.AssetAttachAdd.createOperation()
                    .setParam("assetNo", getEntity().getAssetNo())
                    .setParam("major", major.getName())
                    .setParam("appName", getEntity().getMinorName())
                    .setParam("attachmentList", list.toString())
                    .execute()
                    .ifSuccess(s -> getCrudView().updateEntity(getEntity()))
                    .ifException(this::processException);
        }

        // as AssetDetachView.deleteAttach: detach the listed assets from this business system
        private void detach(String attachmentList, MajorCategory major) {
            // An empty list skips the server call. Unlike attach, success triggers no row refresh
            // here; the offline flow does that itself afterwards.
            if (attachmentList.isEmpty()) return;
            ZyanAssetEnum.AssetDetach.createOperation()
                    .setParam("assetNo", getEntity().getAssetNo())
                    .setParam("major", major.getName())
                    .setParam("attachmentList", attachmentList)
                    .execute()
                    .ifException(this::processException);
        }

        /**
         * Updates one asset's status by its number. The offline flow calls this for each hardware
         * row and then for the system itself.
         */
        private void setStatus(String assetNo, String status) {
            ZyanAssetEnum.AssetStatusUpdate.createOperation()
                    .setParam("assetNo", assetNo)
                    .setParam("status", status)
                    .execute()
                    .ifException(this::processException);
        }
    }
}
