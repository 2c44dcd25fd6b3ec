/*
 * Builds the per-row action bar for an asset in a CrudView. The constructor adds one button per
 * action, and each factory except the details one returns null when the asset does not allow that
 * action. Form actions run a ZyanAssetEnum operation in the form's handler. On success they update
 * the row through getCrudView and close the form; on failure processException runs and the form
 * stays open. Attach and detach dialogs refresh the row when they close, and the hardware-attach
 * click may add the detach button later.
 */
package zyan.asset.ui;

import com.vaadin.icons.VaadinIcons;
import com.vaadin.ui.Button;

import dataq.ui.vaadin.CrudOperationBar;
import dataq.ui.vaadin.CrudView;
import dataq.ui.vaadin.FluentUI;
import dataq.ui.vaadin.dialog.DialogBox;
import dataq.ui.vaadin.dialog.YesnoBox;
import dataq.ui.vaadin.form.FormWindow;


import zyan.asset.Asset;
import zyan.asset.MajorCategory;
import zyan.asset.entity.MaintenanceRecord;
import zyan.asset.operation.ZyanAssetEnum;
import zyan.asset.ui.form.AssetAddVirtualGroupForm;
import zyan.asset.ui.form.AssetEditForm;
import zyan.asset.ui.form.AssetModifyStatusForm;
import zyan.asset.ui.form.MaintenanceRecordAddFrom;

public class AssetOperationBar extends CrudOperationBar<Asset> {
	/**
	 * Null while the asset has no attachments. It is set in the constructor, and the
	 * hardware-attach click may set it later.
	 */
	private Button detachButton;

	public AssetOperationBar(CrudView<Asset> crudView, Asset entity) {
		super(crudView, entity);

		// Buttons appear in this order; details is the only one always added.
		addButton(createDetailButton());
		addButton(createEditButton());
		addButton(createDeleteButton());
		addButton(createSetStatusButton());
		addButton(createMaintainButton());
		addButton(createAddSoftwareButton());
		addButton(createAddHardwareButton());
		addButton(createAddVirtualButton());
		addButton(createAddVirtualGroupButton());
		addButton(detachButton = createDetachButton());
	}

	private Button createAddVirtualGroupButton() {
		if (! getEntity().canAttachVirtualGroup()) return null;
		return FluentUI.button(VaadinIcons.CLUSTER).setDescription("设置虚拟群组").addClickListener(e->{
			AssetAddVirtualGroupForm form = new AssetAddVirtualGroupForm(getEntity());
			// On success the row is refreshed with the form's asset and the form is closed. On
			// failure the form stays open.
			form.setActionHandler(asset->{
				ZyanAssetEnum.AssetUpdate.createOperation()
				.setParam("asset", getEntity())
				.execute()
				.ifSuccess(s->{
					getCrudView().updateEntity(asset);
					form.close();
				})
				.ifException(this::processException);
			}).open();
		}).get();
	}

	/**
	 * 按钮: 解除资产关联
	 */
	private Button createDetachButton() {
		// Asks the server for the asset's attachment count on every call. A count below one means
		// there is nothing to detach, so no button is made.
		if (ZyanAssetEnum.AssetAttachCount.createOperation().setParam("assetNo", getEntity().getAssetNo()).execute().ifException(this::processException).asInt() < 1) return null;
		return FluentUI.button(VaadinIcons.EXPAND_SQUARE).addClickListener(e->{
			DialogBox box = DialogBox.fromContent(new AssetDetachView(getEntity()).createComponent(), "1000", "550").setTitle("解除资产关联" + getEntity().toShortString());
			// Detaching changes the asset, so the row is refreshed once the dialog closes.
			box.addCloseListener(c->{
				 getCrudView().updateEntity(getEntity());
			});
			box.open();
		}).get();
	}


	/**
	 * 关联硬件资产
	 */
	private Button createAddHardwareButton() {
		if (! getEntity().canAttachHardware()) return null;
		return FluentUI.button(VaadinIcons.HARDDRIVE_O).setDescription("关联硬件资产").addClickListener(e->{
			DialogBox box = DialogBox.fromContent(new AssetAttachView(getEntity()).setMajor(MajorCategory.HARDWARE).createComponent(), "1000", "550").setTitle("关联硬件资产" + getEntity().toShortString());
			box.addCloseListener(c->{
				 getCrudView().updateEntity(getEntity());
			});
			box.open();
			// Only hardware attach does this. If the bar has no detach button yet, the count is
			// queried again on this click, and the button is added once the count is at least one.
			if (detachButton == null) addButton(detachButton = createDetachButton());
		}).get();
	}


	/**
	 * 关联虚拟资产
	 */
	private Button createAddVirtualButton() {
		if (! getEntity().canAttachVirtual()) return null;
		return FluentUI.button(VaadinIcons.CLOUD_O).setDescription("关联虚拟资产").addClickListener(e->{
			DialogBox box = DialogBox.fromContent(new AssetAttachView(getEntity()).setMajor(MajorCategory.VIRTUAL).createComponent(), "1000", "550").setTitle("关联虚拟资产" + getEntity().toShortString());
			box.addCloseListener(c->{
				 getCrudView().updateEntity(getEntity());
			});
			box.open();
		}).get();
	}

	/**
	 * 按钮: 设置状态
	 */
	private Button createSetStatusButton() {
		// A null list of available statuses means the status cannot be changed, so the button is
		// left out.
		if (getEntity().getAvailableStatus() == null) return null;
		return FluentUI.button(VaadinIcons.COG_O).setDescription("设置状态").addClickListener(e->{
			FormWindow<Asset> form = new AssetModifyStatusForm(getEntity());
			form.setActionHandler(a->{
				// Sends only the asset number and the status picked in the form.
				ZyanAssetEnum.AssetStatusUpdate.createOperation()
					.setParam("assetNo", a.getAssetNo())
					.setParam("status", a.getStatus())
					.execute().ifSuccess(r->{
						getCrudView().updateEntity(a);
						form.close();
					})
					.ifException(this::processException);
			}).open();
		}).get();
	}

	/**
	 * 按钮: 关联软件资产
	 */
	private Button createAddSoftwareButton() {
		if (! getEntity().canAttachSoftware()) return null;
		return FluentUI.button(VaadinIcons.CODE).setDescription("关联软件资产").addClickListener(e->{
			DialogBox box = DialogBox.fromContent(new AssetAttachView(getEntity()).setMajor(MajorCategory.SOFTWARE).createComponent(), "1000", "550").setTitle("关联软件资产" + getEntity().toShortString());
			box.addCloseListener(c->{
				getCrudView().updateEntity(getEntity());
			});
			box.open();
		}).get();
	}

	/**
	 * 按钮: 增加维护记录
	 */
	private Button createMaintainButton() {
		if (! getEntity().canMaintain()) return null;
		return FluentUI.button(VaadinIcons.HAMMER).setDescription("增加维护记录").addClickListener(e->{
			// Pre-fills the new record with this asset's number, which ties it to the asset.
			MaintenanceRecordAddFrom form = new MaintenanceRecordAddFrom(new MaintenanceRecord().setAssetNo(getEntity().getAssetNo()));
			form.setActionHandler(record->{
				ZyanAssetEnum.AssetMaintainLogAdd.createOperation()
					.setParam("maintenanceRecord", record)
					.execute()
					.ifSuccess(c->{
						form.close();
					})
					.ifException(this::processException);
			}).open();
		}).get();
	}

	/**
	 * 按钮: 详情
	 */
	private Button createDetailButton() {
		return FluentUI.button(VaadinIcons.BOOK).setDescription("资产详情").addClickListener(e->{
			AssetDetailView detailView = new AssetDetailView(getEntity());
			DialogBox.fromContent(detailView.createComponent(), "800px", "500px").setTitle("资产详情" +getEntity().toShortString()).open();
		}).get();
	}

	/**
	 * 按钮: 编辑
	 */
	private Button createEditButton() {
		if (! getEntity().canEdit()) return null;
		return FluentUI.button(VaadinIcons.EDIT).setDescription("修改资产").addClickListener(e->{
			AssetEditForm form = new AssetEditForm(getEntity());
			form.setActionHandler(asset->{
				ZyanAssetEnum.AssetUpdate.createOperation().setParam("asset", asset).execute().ifSuccess(f->{
							getCrudView().updateEntity(asset);
							form.close();
						})
						.ifException(this::processException);
	        }).open();
		}).get();
	}

	/**
	 * 按钮: 删除
	 */
	private Button createDeleteButton() {
		if (! getEntity().canDelete()) return null;
		return FluentUI.button(VaadinIcons.CLOSE).addClickListener(evt->{
			// The confirmation shows the asset number and full category caption. On yes the delete
			// runs: a failure opens an error dialog, and success removes the row from the view.
			new YesnoBox().setMessage(getEntity().getAssetNo() + ": " + getEntity().getCategory().getFullCaption())
			.setYesListener(y-> ZyanAssetEnum.AssetDelete.createOperation()
					.setParam("assetNo", getEntity().getAssetNo())
					.execute()
					.ifException(p->DialogBox.fromException(p).setTitle("删除失败").open())
					.ifSuccess(s->getCrudView().deleteEntity(getEntity()))
					).setTitle("删除资产")
			.open();
		})
				.setDescription("删除")
				.get();
	}

}
