/*
 * Shows two tabs of asset charts: an overall tab, and a tab filtered by a business system chosen
 * in a combo box. Each chart layout runs four AssetQuery operations and lays the results out in
 * two equal-width rows: three donut charts and one pie chart. The combo box must exist before the
 * business-system tab is built. Changing its value rebuilds that tab's charts from fresh queries.
 */
package zyan.asset.ui;

import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.VerticalLayout;

import dataq.ui.vaadin.TabView;
import dataq.ui.vaadin.View;
import dataq.ui.vaadin.dialog.DialogBox;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import zyan.asset.Asset;
import zyan.asset.AssetConfig;
import zyan.asset.MajorCategory;
import zyan.asset.operation.ZyanAssetEnum;
import zyan.asset.ui.chart.AssetDonutChart;
import zyan.asset.ui.chart.AssetPieChart;

/**
 * 资产总览视图
 *
 */
public class AssetOutlineView implements View {

	AssetConfig config = AssetConfig.getInstance();
	private ComboBox<String> appBox;

	@Override
	public Component createComponent() {
		TabView ts = new TabView();
		ts.addTab(createAssetContent(), "资产总览");
		// Must run before createAppContent, which reads appBox for its first charts and to
		// register its change listener.
		List<Component> appToolbarItems = createAppToolbarItems();
		ts.addTab(createAppContent(), "业务系统总览").addToolbarItems(appToolbarItems.toArray(new Component[]{}));
		return ts.createComponent();
	}

	/**
	 * 构建业务系统选择框
	 */
	private List<Component> createAppToolbarItems() {
		this.appBox = createAppBox();
		return Collections.singletonList(appBox);
	}

	/**
	 * 构建业务系统图表
	 */
	private Component createAppContent() {
		VerticalLayout layout = new VerticalLayout();
		layout.setMargin(false);
		layout.setSpacing(false);
		layout.addComponent(createChartLayout(appBox.getValue()));
		// Each change drops the old charts and reruns all four queries for the new business
		// system.
		appBox.addValueChangeListener(e -> {
			layout.removeAllComponents();
			layout.addComponent(createChartLayout(appBox.getValue()));
		});
		return layout;
	}
	
	private ComboBox<String> createAppBox() {
		// The options are the distinct minor-category captions of descriptors whose major category
		// is YWXT, kept in descriptor order.
		List<String> list = config.getDescriptors().stream()
		.filter(d->d.getMajorCategory() == MajorCategory.YWXT)
		.map(d->d.getMinorCategory().getCaption()).distinct().collect(Collectors.toList());
		
		ComboBox<String> appBox = new ComboBox<String>();
		appBox.addStyleName("tiny");
		appBox.addStyleName("text-muted");
		appBox.setWidth("150px");
		appBox.setEmptySelectionAllowed(Boolean.FALSE);
		appBox.setItems(list);
		appBox.setEmptySelectionAllowed(false);
		// Preselects the first option. With no options the value stays null, and the tab builds
		// its charts with a null app name, as the overview tab does.
		if (!list.isEmpty()) appBox.setSelectedItem(list.get(0));
		return appBox;
	}
	
	private Component createChartLayout() {
		return createChartLayout(null);
	}
	
	private List<Asset> getAssets(String major, String appName) {
		return getAssets(major, appName, null);
	}
	
	private List<Asset> getAssets(String major, String appName, String middle) {
		// A failed query opens an error dialog with the exception.
		return ZyanAssetEnum.AssetQuery.createOperation()
		.setParam("major", major)
		.setParam("appName", appName)
		.setParam("middle", middle)
		.execute()
		.ifException(e->DialogBox.fromException(e).open())
		.asList();
	}
	
	private Component createChartLayout(String appName) {
		List<Asset> hardware = getAssets(MajorCategory.HARDWARE.getName(), appName);
		List<Asset> software = getAssets(MajorCategory.SOFTWARE.getName(), appName);
		List<Asset> virtual = getAssets(MajorCategory.VIRTUAL.getName(), appName);
		// The fourth data set comes from the hardware query narrowed by the middle category 网络设备
		// and feeds the pie chart.
		List<Asset> network = getAssets(MajorCategory.HARDWARE.getName(), appName, "网络设备");
		
		VerticalLayout vBox = new VerticalLayout();
		vBox.addStyleName("title-box");
		vBox.setMargin(true);
		vBox.setSpacing(true);
		HorizontalLayout hBox1 = new HorizontalLayout();
		hBox1.setSizeFull();
		hBox1.setMargin(false);
		String height = "432px";
		Component c1 = AssetDonutChart.create(hardware, MajorCategory.HARDWARE.getName(), height);
		hBox1.addComponent(c1);
		// Equal expand ratios split each row evenly between its two charts.
		hBox1.setExpandRatio(c1, 1.0f);
		Component c2 = AssetDonutChart.create(virtual, MajorCategory.VIRTUAL.getName(), height);
		hBox1.addComponent(c2);
		hBox1.setExpandRatio(c2, 1.0f);
		
		HorizontalLayout hBox2 = new HorizontalLayout();
		hBox2.setSizeFull();
		hBox2.setMargin(false);
		Component c3 = AssetDonutChart.create(software, MajorCategory.SOFTWARE.getName(), height);
		hBox2.addComponent(c3);
		hBox2.setExpandRatio(c3, 1.0f);
		Component c4 = AssetPieChart.create(network, "网络", height);
		hBox2.addComponent(c4);
		hBox2.setExpandRatio(c4, 1.0f);
		vBox.addComponents(hBox1, hBox2);
		vBox.setHeightUndefined();
		vBox.setWidth("99.999%");
		return vBox;
	}

	/**
	 * 构建资产总览图表
	 */
	private Component createAssetContent() {
		// Passes no app name, so the overview charts are not tied to one business system.
		return createChartLayout();
	}
}
