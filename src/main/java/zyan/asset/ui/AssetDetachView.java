/*
 * Shows the assets already attached to one asset and lets the user detach the selected ones. The
 * grid is filled from the attach query when the component is created. Detaching sends the selected
 * asset numbers as one comma-delimited list. On success it re-runs the attach query to reload the
 * grid and clear the selection.
 */
package zyan.asset.ui;

import com.vaadin.ui.Component;

import dataq.core.operation.AbstractOperation;
import dataq.ui.vaadin.View;
import dataq.ui.vaadin.XmlView;
import dataq.ui.vaadin.dialog.DialogBox;
import dataq.util.DelimiterBuffer;

import java.util.List;

import zyan.asset.Asset;
import zyan.asset.AssetConfig;
import zyan.asset.operation.ZyanAssetEnum;
import zyan.asset.ui.config.ViewBase;

public class AssetDetachView implements View {
	private Asset asset;
	private List<Asset> attachAssets;

	private AssetConfig config = AssetConfig.getInstance();

	AssetDetachView(Asset asset) {
		this.asset = asset;
	}

	@Override
	public Component createComponent() {
		AssetGrid detachGrid = AssetGrid.createForAttach();
		createQueryDetachOperation().execute().ifException(e -> DialogBox.fromException(e).open())
				.ifSuccess(r -> detachGrid.setItems(r.asList()));

		XmlView xmlView = XmlView.fromResource(ViewBase.class, "asset_detach_view.xml");
		xmlView.asFluent("grid-panel").setContent(detachGrid).setHeight("450px");
		// An empty selection is ignored, so the detach operation is never sent without asset
		// numbers.
		xmlView.asFluent("detach").addClickListener(e -> {
			if (!detachGrid.getSelectAssets().isEmpty()) {
				deleteAttach(detachGrid);
			}
		});
		return xmlView.createComponent();
	}

	private void deleteAttach(AssetGrid grid) {
		DelimiterBuffer delimiterBuffer = new DelimiterBuffer(",");
		grid.getSelectAssets().forEach(s -> delimiterBuffer.add(s.getAssetNo()));
		ZyanAssetEnum.AssetDetach.createOperation()
				.setParam("assetNo", asset.getAssetNo())
				.setParam("attachmentList", delimiterBuffer.toString()).execute()
				.ifSuccess(s -> refreshGrid(grid, createQueryDetachOperation()))
				.ifException(e -> DialogBox.fromException(e).open());
	}

	private AbstractOperation createQueryDetachOperation() {
		// Only the asset number is passed, with no major filter, unlike the per-category queries
		// in the detail view.
		return ZyanAssetEnum.AssetAttachQuery.createOperation().setParam("assetNo", asset.getAssetNo());
	}

	/**
	 * The selection is cleared even when the reload fails, so stale rows cannot stay selected.
	 */
	private void refreshGrid(AssetGrid grid, AbstractOperation operation) {
		operation.execute()
				.ifOK(grid::setItems)
				.ifException(e -> DialogBox.fromException(e).open());
		grid.cleanSelectAssets();
	}

}
