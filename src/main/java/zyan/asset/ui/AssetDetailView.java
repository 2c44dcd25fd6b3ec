/*
 * Builds a tabbed, read-only detail view of one asset. createComponent adds up to eight tabs in a
 * fixed order. Each tab builder may return null when the asset does not support that tab, and
 * addTab skips null, so the asset's capability checks decide which tabs appear. Basic information
 * and properties come from the asset object itself. Audit logs, maintenance records and attached
 * assets come from query operations, and most failed queries open an error dialog. The TabSheet is
 * created in the constructor, then filled and returned by createComponent.
 */
package zyan.asset.ui;

import static java.lang.Boolean.TRUE;

import com.vaadin.shared.ui.grid.HeightMode;
import com.vaadin.ui.Component;
import com.vaadin.ui.Grid;
import com.vaadin.ui.TabSheet;

import dataq.ui.vaadin.View;
import dataq.ui.vaadin.XmlView;
import dataq.ui.vaadin.dialog.DialogBox;

import java.util.List;

import zyan.asset.Asset;
import zyan.asset.MajorCategory;
import zyan.asset.Prop;
import zyan.asset.entity.MaintenanceRecord;
import zyan.asset.entity.OpLog;
import zyan.asset.operation.ZyanAssetEnum;
import zyan.asset.ui.config.ViewBase;

public class AssetDetailView implements View {
	private Asset asset;
	private TabSheet ts;

	AssetDetailView(Asset asset) {
		this.asset = asset;
		ts = new TabSheet();
	}

	@Override
	public Component createComponent() {
		// The order of these calls is the order of the tabs; a null builder result only drops its
		// tab and keeps the rest in sequence.
		addTab(createBasicTab(), "基本信息");
		addTab(createPropsTab(), "资产属性");
		addTab(createMaintainTab(), "维护记录");
		addTab(createOpLogTab(), "审计日志");
		addTab(createHardwareAssetTab(), "硬件资产");
		addTab(createVirtualAssetTab(), "虚拟资产");
		addTab(createSoftwareAssetTab(), "软件资产");
		addTab(createYwxtAttachedSoftware(), "关联软件");

		return ts;
	}

	private Component createYwxtAttachedSoftware() {
		// The attached-software tab exists only for assets that are YWXT, and it lists software
		// found by asset number.
		if (!asset.isYwxt()) return null;
		AssetGrid grid = AssetGrid.createForYwxtSoftwareDetail();
		ZyanAssetEnum.AssetQueryYwxtAttachedSoftware.createOperation()
				.setParam("assetNo", asset.getAssetNo()).execute().ifOK(grid::setItems)
				.ifException(e -> DialogBox.fromException(e).open());
		return grid;
	}

	private void addTab(Component c, String caption) {
		// A null component means the tab does not apply to this asset, so no empty tab is added.
		if (c == null) return;
		ts.addTab(c, caption);
	}

	private Component createOpLogTab() {
		Grid<OpLog> grid = new Grid<>();
		grid.addColumn(OpLog::getOperator).setCaption("操作员");
		grid.addColumn(OpLog::getTimeString).setCaption("操作日期");
		grid.addColumn(OpLog::getType).setCaption("操作类型");
		// The log column is capped at 480 pixels and shows the full text as a hover description,
		// so long entries stay readable without widening the grid.
		grid.addColumn(OpLog::getLog).setCaption("操作日志").setDescriptionGenerator(OpLog::getLog).setMaximumWidth(480);

		ZyanAssetEnum.AssetOpLogQuery.createOperation().setParam("assetNo", asset.getAssetNo())
				.execute().ifOK(grid::setItems)
				.ifException(e -> DialogBox.fromException(e).open());

		grid.setSizeFull();
		grid.addStyleName("alarm-grid");
		grid.setWidth("99.999%");
		return grid;
	}

	private Component createBasicTab() {
		XmlView xv = XmlView.fromResource(ViewBase.class, "asset_basic_info.xml");
		xv.asFluent("asset_status").setValue(asset.getStatus()).setReadOnly(TRUE).setReadOnly(true);
		xv.asFluent("province_name").setValue(asset.getProvinceName()).setReadOnly(true);
		xv.asFluent("city_name").setValue(asset.getCityName()).setReadOnly(true);
		// For a YWXT asset its own minor-category name serves as the application name, as in the
		// attach view. Other assets show appName, with the placeholder shown when it is empty.
		xv.asFluent("app_name").setValue(asset.getMajorCategory() == MajorCategory.YWXT ? asset.getMinorName() : asset.getAppName()).setReadOnly(true).setPlaceholder("（未关联任何资产）");

		xv.asFluent("asset_no").setValue(asset.getAssetNo()).setReadOnly(true);
		xv.asFluent("major_category").setValue(asset.getMajorCategory()).setReadOnly(true);
		xv.asFluent("middle_category").setValue(asset.getMiddleCategory()).setReadOnly(true);
		xv.asFluent("minor_category").setValue(asset.getMinorCategory()).setReadOnly(true);
		return xv.createComponent();
	}

	private Component createPropsTab() {
		Grid<Prop> propsGrid = new Grid<>();
		propsGrid.addColumn(item -> item.getCaption()).setCaption("属性名");
		propsGrid.addColumn(item -> item.getValue()).setCaption("属性值");
		// Shows 是 when getKeyProp is true and 否 otherwise.
		propsGrid.addColumn(item -> item.getKeyProp() ? "是" : "否").setCaption("关键属性");
		propsGrid.setSizeFull();
		propsGrid.addStyleName("alarm-grid");
		propsGrid.setWidth("99.999%");
		propsGrid.setHeightMode(HeightMode.UNDEFINED);
		propsGrid.setItems(asset.getProps());
		return propsGrid;
	}

	private Component createMaintainTab() {
		// Maintenance records are shown only when canMaintain allows them.
		if (!asset.canMaintain()) return null;
		Grid<MaintenanceRecord> grid = new Grid<>();
		grid.addColumn(MaintenanceRecord::getOperator).setCaption("维修人员");
		grid.addColumn(MaintenanceRecord::getDate).setCaption("维修日期");
		grid.addColumn(MaintenanceRecord::getContent).setCaption("维修日志");
		grid.addStyleName("alarm-grid");
		grid.setHeightMode(HeightMode.UNDEFINED);
		grid.setWidth("99.999%");
		// The result list is read straight from execute, with no exception handler on this query.
		grid.setItems(ZyanAssetEnum
				.AssetMaintainLogQuery.createOperation().setParam("assetNo", asset.getAssetNo())
				.execute().asList());
		return grid;
	}

	private Component createSoftwareAssetTab() {
		if (!asset.canAttachSoftware()) return null;
		AssetGrid grid = AssetGrid.createForDetail();
		// The three attached-asset tabs differ only in the capability check and the major-category
		// name passed to getAttachedAsset.
		grid.setItems(getAttachedAsset(MajorCategory.SOFTWARE.getName()));
		return grid;
	}

	private Component createHardwareAssetTab() {
		if (!asset.canAttachHardware()) return null;
		AssetGrid grid = AssetGrid.createForDetail();
		grid.setItems(getAttachedAsset(MajorCategory.HARDWARE.getName()));
		return grid;
	}

	private Component createVirtualAssetTab() {
		if (!asset.canAttachVirtual()) return null;
		AssetGrid grid = AssetGrid.createForDetail();
		grid.setItems(getAttachedAsset(MajorCategory.VIRTUAL.getName()));
		return grid;
	}

	/**
	 * The major-category name filters the attach query, so each tab lists only attached assets of
	 * its own kind. A query error opens the error dialog before asList is read.
	 */
	private List<Asset> getAttachedAsset(String major) {
		return ZyanAssetEnum.AssetAttachQuery.createOperation()
				.setParam("assetNo", asset.getAssetNo()).setParam("major", major).execute().ifException(e -> DialogBox.fromException(e).open()).asList();
	}

}
