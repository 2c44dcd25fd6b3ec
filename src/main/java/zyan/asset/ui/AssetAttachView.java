/*
 * Builds a view listing the assets that can be attached to one asset and lets the user attach the
 * selected ones. createComponent runs the attach query and shows a short notice instead of a grid
 * when nothing comes back. Otherwise it puts the results into a grid inside an XML layout with an
 * attach button and a query button. Attaching sends the selected asset numbers as one
 * comma-delimited list, then re-runs the same query to reload the grid. Both operations read
 * major, so setMajor must be called before createComponent.
 */
package zyan.asset.ui;

import com.vaadin.ui.Component;

import dataq.core.operation.AbstractOperation;
import dataq.ui.vaadin.ExceptionView;
import dataq.ui.vaadin.View;
import dataq.ui.vaadin.XmlView;
import dataq.ui.vaadin.dialog.DialogBox;
import dataq.util.DelimiterBuffer;

import java.util.ArrayList;
import java.util.List;

import zyan.asset.Asset;
import zyan.asset.AssetConfig;
import zyan.asset.MajorCategory;
import zyan.asset.operation.ZyanAssetEnum;
import zyan.asset.ui.config.ViewBase;

public class AssetAttachView implements View {
	private Asset asset;
	private MajorCategory major;

	private AssetConfig config = AssetConfig.getInstance();

	AssetAttachView(Asset asset) {
		this.asset = asset;
	}

	@Override
	public Component createComponent() {

		List<Asset> assets = new ArrayList<>();
		// A failed query opens the error dialog and leaves the list empty, so it also ends in the
		// empty-state notice below.
		createAttachOperation().execute().ifOK(assets::addAll).
				ifException(e-> DialogBox.fromException(e).open());

		//如果没有资产，进行简单提示
		if (assets.isEmpty()) {
			return new ExceptionView("当前没有可以关联的资产，请尝试添加或解绑非软件资产操作后再试。").createComponent();
		}

		AssetGrid attachGrid = AssetGrid.createForAttach();
		attachGrid.setItems(assets);

		XmlView xmlView = XmlView.fromResource(ViewBase.class, "asset_attach_view.xml");
		xmlView.asFluent("grid-panel").setContent(attachGrid).setHeight("450px");
		// A click with nothing selected does nothing, so the add operation is never sent with an
		// empty attachment list.
		xmlView.asFluent("attach").addClickListener(e -> {
			if (!attachGrid.getSelectAssets().isEmpty()) {
				addAttach(attachGrid);
			}
		}).setCaption("关联资产");

		xmlView.asFluent("query").addClickListener(
				e -> AssetAttachQueryDialogBox.fromAsset(asset, major).open()).setCaption("查询已关联");

		return xmlView.createComponent();
	}

	private void addAttach(AssetGrid attachGrid) {
		DelimiterBuffer delimiterBuffer = new DelimiterBuffer(",");
		// Each selected asset contributes its asset number to one comma-delimited string, which
		// becomes the single attachmentList parameter.
		attachGrid.getSelectAssets().forEach(s -> delimiterBuffer.add(s.getAssetNo()));
		createAttachAddOperation()
				.setParam("attachmentList", delimiterBuffer.toString())
				.execute().ifSuccess(s -> refreshGrid(attachGrid, createAttachOperation()))
				.ifException(e -> DialogBox.fromException(e).open());
	}

	private AbstractOperation createAttachAddOperation() {
		AbstractOperation operation = ZyanAssetEnum.AssetAttachAdd.createOperation()
				.setParam("assetNo", asset.getAssetNo()).setParam("major", major.getName());

		//确定所属的应用系统：运维系统直接取其小类名称，其他类型通过归属查询获得
		if (asset.getMajorCategory() == MajorCategory.YWXT) {
			operation.setParam("appName", asset.getMinorName());
		} else {
			// The attribution query runs here, before the add operation is returned, and its
			// string result becomes appName.
			ZyanAssetEnum.AssetAttributionQuery.createOperation()
					.setParam("assetNo", asset.getAssetNo()).execute().ifSuccess(r -> operation.setParam("appName", r.asString()))
					.ifException(e -> {
						// On failure appName falls back to an empty string and the error is shown,
						// but the operation is still returned and executed by addAttach.
						operation.setParam("appName", "");
						DialogBox.fromException(e).open();
					});
		}
		return operation;
	}

	/**
	 * Candidates are limited to the asset's province and city and to a where-condition built by
	 * the category descriptor for the current major.
	 */
	private AbstractOperation createAttachOperation() {
		return ZyanAssetEnum.AssetQueryForAttach.createOperation()
				.setParam("assetNo", asset.getAssetNo())
				.setParam("province", asset.getProvinceName())
				.setParam("city", asset.getCityName())
				.setParam("attachCondition",
						config.getDescriptor(asset.getCategory()).createAttachWhereConditions(major));
	}

	private void refreshGrid(AssetGrid grid, AbstractOperation operation) {
		// The selection is cleared after every refresh, whether the reload succeeded or not.
		operation.execute().ifException(e -> DialogBox.fromException(e).open()).ifOK(grid::setItems);
		grid.cleanSelectAssets();
	}

	public MajorCategory getMajor() {
		return major;
	}

	public AssetAttachView setMajor(MajorCategory major) {
		this.major = major;
		return this;
	}

}
