/*
 * Builds Vaadin grids of Asset rows, with one static factory per screen: offline status setting,
 * attaching, detail, business-system software detail, query and admin. Each factory adds columns
 * in display order, then applies the alarm-grid style and near-full width. The only instance state
 * is selectAssets. The checkbox column of createForAttach fills it, callers read it with
 * getSelectAssets and empty it with cleanSelectAssets.
 */
package zyan.asset.ui;

import com.vaadin.shared.ui.grid.HeightMode;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.Grid;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.RadioButtonGroup;
import com.vaadin.ui.renderers.ComponentRenderer;

import dataq.ui.vaadin.BoxWrapper;
import dataq.ui.vaadin.FluentUI;
import dataq.ui.vaadin.SelectView;
import dataq.ui.vaadin.dialog.DialogBox;

import java.util.ArrayList;
import java.util.List;

import zyan.asset.Asset;

public class AssetGrid extends Grid<Asset> {
	
	/**
	 * Holds the assets currently ticked. Only createForAttach's listeners change it, and
	 * setSelectAssets swaps in the caller's own list so later ticks land there.
	 */
	private List<Asset> selectAssets = new ArrayList<>();

	/**
	 * 构造异常资产Grid
	 */
	public static AssetGrid createForOffline() {
		AssetGrid grid = new AssetGrid();
		// Wraps the radio group in a layout that carries the row's asset as data, so code holding
		// the layout can tell which asset it belongs to. The chosen value is kept only in the
		// radio group, never in selectAssets.
		grid.addColumn(item->{
			HorizontalLayout layout = new HorizontalLayout();
			layout.setData(item);
			RadioButtonGroup<String> group = new RadioButtonGroup();
			group.setItems("就绪",  "报废");
			// Every row starts on the first option, so an untouched row reads as that status.
			group.setSelectedItem("就绪");
			group.addStyleNames("horizontal", "tiny");
			layout.addComponent(group);
			return layout;
		}, new ComponentRenderer()).setCaption("设置状态");
		grid.addColumn(Asset::getProvinceName).setCaption("省份");
		grid.addColumn(Asset::getCityName).setCaption("企业");
		grid.addColumn(Asset::getAssetNo).setCaption("资产编号");
		grid.addColumn(Asset::getStringCategory).setCaption("资产类");
		grid.addColumn(Asset::getStatus).setCaption("状态");
		grid.addStyleName("alarm-grid");
		grid.setWidth("99.999%");
		grid.setHeightMode(HeightMode.UNDEFINED);
		grid.addColumn(Asset::getKeyAttributes).setCaption("关键属性").setExpandRatio(1);
		return grid;
	}

	/**
	 * Appends the offline grid's five plain columns and styling to a grid the caller already has.
	 * Each call appends another full set, so call it once per grid.
	 */
	public static void buildColumns(AssetGrid grid) {
		grid.addColumn(Asset::getProvinceName).setCaption("省份");
		grid.addColumn(Asset::getCityName).setCaption("企业");
		grid.addColumn(Asset::getAssetNo).setCaption("资产编号");
		grid.addColumn(Asset::getStringCategory).setCaption("资产类");
		grid.addColumn(Asset::getStatus).setCaption("状态");
		grid.addStyleName("alarm-grid");
		grid.setWidth("99.999%");
		grid.setHeightMode(HeightMode.UNDEFINED);
	}

	public static AssetGrid createForAttach() {
		AssetGrid grid = new AssetGrid();
		grid.addColumn(asset->{
			CheckBox box = new CheckBox();
			box.addStyleNames("v-margin-right", "v-margin-left");
			box.addStyleName("small");
			// Ticking adds the row's asset and unticking removes the first equal entry, so
			// selectAssets follows the boxes.
			box.addValueChangeListener(e->{
				if (box.getValue()){
					grid.selectAssets.add(asset);
				}else{
					grid.selectAssets.remove(asset);
				}
			});
			return BoxWrapper.withCenter(box);
		}, new ComponentRenderer()).setMinimumWidthFromContent(true).setCaption("选择").setId("checkBox").setMaximumWidth(60);
		grid.addColumn(Asset::getAssetNo).setCaption("资产编号").setMaximumWidth(160);
		grid.addColumn(Asset::getStringCategory).setCaption("资产类").setId("category");
		grid.addColumn(Asset::getStatus).setCaption("状态").setMaximumWidth(35);
		// The tooltip repeats the key attributes, so text cut off by the 540 width cap can still
		// be read.
		grid.addColumn(Asset::getKeyAttributes).setCaption("关键属性").setDescriptionGenerator(Asset::getKeyAttributes).setMaximumWidth(540);
		grid.addStyleName("alarm-grid");
		grid.addStyleName("no-padding");
		grid.setWidth("99.999%");
		// setSizeFull sets width and height to 100%, so the grid fills its container in both
		// directions.
		grid.setSizeFull();

		return grid;
	}

	public static SelectView<Asset> createSelectView(List<Asset> assets) {
		SelectView<Asset> selectView = new SelectView<Asset>(4);
		// Turns each asset into one option captioned by getDesc, with its key attributes as
		// tooltip. An empty list gives a view with no options.
		assets.forEach(a -> selectView.addItem(a, a.getDesc()).setDescription(a.getKeyAttributes()));
		return selectView;
	}

	public static AssetGrid createForDetail() {
		AssetGrid grid = new AssetGrid();
		grid.addColumn(Asset::getAssetNo).setCaption("资产编号");
		grid.addColumn(Asset::getStringCategory).setCaption("资产类");
		grid.addColumn(Asset::getStatus).setCaption("状态");
		grid.addColumn(Asset::getKeyAttributes).setCaption("关键属性").setDescriptionGenerator(Asset::getKeyAttributes).setMaximumWidth(560);
		grid.addStyleName("alarm-grid");
		grid.setWidth("99.999%");
		grid.setHeightMode(HeightMode.UNDEFINED);
		grid.setHeight("99.999%");
		return grid;
	}
	
	public static AssetGrid createForYwxtSoftwareDetail() {
		AssetGrid grid = new AssetGrid();
		grid.addColumn(Asset::getAssetNo).setCaption("资产编号");
		grid.addColumn(Asset::getStringCategory).setCaption("资产类");
		grid.addColumn(Asset::getStatus).setCaption("状态");
		grid.addColumn(Asset::getAttachCount).setCaption("关联次数").setId("count");
		grid.addColumn(Asset::getKeyAttributes).setCaption("关键属性").setExpandRatio(1);
		grid.addStyleName("alarm-grid");
		grid.setWidth("99.999%");
		grid.setHeightMode(HeightMode.UNDEFINED);
		grid.setHeight("99.999%");
		return grid;
	}
	
	public static AssetGrid createForQuery() {
		AssetGrid grid = new AssetGrid();
		grid.addColumn(Asset::getProvinceName).setCaption("省份");
		grid.addColumn(Asset::getCityName).setCaption("企业");
		// Shows the asset number as a link instead of plain text. A click opens the dialog built
		// by createDetailButton.
		grid.addComponentColumn(item->grid.createDetailButton(item))
				.setCaption("资产编号").setMinimumWidth(189);
		grid.addColumn(Asset::getStringCategory).setCaption("资产类");
		grid.addColumn(Asset::getStatus).setCaption("状态");
		grid.addColumn(Asset::getKeyAttributes).setCaption("关键属性")
		.setExpandRatio(1)
		.setDescriptionGenerator(Asset::getKeyAttributes);
		grid.addStyleName("alarm-grid");
		grid.setWidth("99.999%");
		grid.setHeightMode(HeightMode.UNDEFINED);
		return grid;
	}
	
	public static AssetGrid createForAdmin() {
		AssetGrid grid = new AssetGrid();
		grid.addColumn(Asset::getProvinceName).setCaption("省份");
		grid.addColumn(Asset::getCityName).setCaption("企业");
		grid.addColumn(Asset::getAssetNo).setCaption("资产编号");
		grid.addColumn(Asset::getStringCategory).setCaption("资产类");
		grid.addColumn(Asset::getStatus).setCaption("状态");
		grid.addStyleName("alarm-grid");
		grid.setWidth("99.999%");
		grid.setSizeFull();
		return grid;
	}

	public List<Asset> getSelectAssets() {
		return selectAssets;
	}

	public AssetGrid setSelectAssets(List<Asset> selectAssets) {
		this.selectAssets = selectAssets;
		return this;
	}
	
	/**
	 * Clears the current list in place, so a caller still holding the reference from
	 * getSelectAssets sees it empty too.
	 */
	public void cleanSelectAssets() {
		this.selectAssets.clear();
	}
	
	/**
	 * Each click builds a new AssetDetailView for this asset and shows it in an 800x500 dialog
	 * titled with the asset number.
	 */
	private Component createDetailButton(Asset asset) {
		return FluentUI.buttonLink(asset.getAssetNo()).addClickListener(e->{
			AssetDetailView detailView = new AssetDetailView(asset);
			DialogBox.fromContent(detailView.createComponent(), "800px", "500px").setTitle("资产详情["+asset.getAssetNo()+"]").open();
		}).setDescription("点击显示资产详情").get();
	}
}
