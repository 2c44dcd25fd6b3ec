/*
 * Draws a single pie chart that counts assets by minor category name. The static create overloads
 * set the assets, the title and optionally the height, fill assetMap from the assets, then build
 * and size the chart. The no-argument create returns an empty instance instead. Each slice is
 * labelled with its name in bold and its count.
 */
package zyan.asset.ui.chart;

import com.vaadin.addon.charts.Chart;
import com.vaadin.addon.charts.model.ChartType;
import com.vaadin.addon.charts.model.Configuration;
import com.vaadin.addon.charts.model.Cursor;
import com.vaadin.addon.charts.model.DataLabels;
import com.vaadin.addon.charts.model.DataSeriesItem;
import com.vaadin.addon.charts.model.PlotOptionsPie;
import com.vaadin.ui.Component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zyan.asset.Asset;

public class AssetPieChart {
    private List<Asset> assets;
    private String title;
    /**
     * Maps minor name to asset count; initMap or setAssetMap fills it.
     */
    private Map<String, Integer> assetMap = new HashMap<>();
    private String height = "450px";
    private String width = "100%";

    private AssetPieChart(){}

    public static AssetPieChart create(){
        return new AssetPieChart();
    }

    public static Component create(List<Asset> assets, String title){
        return new AssetPieChart()
                .setAssets(assets)
                .setTitle(title)
                .initMap()
                .getChart();
    }

    public static Component create(List<Asset> assets, String title, String height){
        return new AssetPieChart()
                .setAssets(assets)
                .setTitle(title)
                .setHeight(height)
                .initMap()
                .getChart();
    }

    /**
     * Counts assets per minor name: names [a, a, b] give {a:2, b:1}. Counts add to whatever the
     * map already holds.
     */
    private AssetPieChart initMap(){
        assets.forEach(a -> {
            if(assetMap.containsKey(a.getMinorName())){
                assetMap.put(a.getMinorName(), assetMap.get(a.getMinorName()) + 1);
            }else {
                assetMap.put(a.getMinorName(), 1);
            }
        });
        return this;
    }

    protected Component getChart() {
        Component ret = createChart();
        ret.setWidth(width);
        ret.setHeight(height);
        return ret;
    }

    private Chart createChart(){
        Chart chart = new Chart(ChartType.PIE);

        Configuration conf = chart.getConfiguration();
        conf.setTitle(title);

        PlotOptionsPie plotOptions = new PlotOptionsPie();
        plotOptions.setCursor(Cursor.POINTER);

        DataLabels dataLabels = new DataLabels();
        dataLabels.setEnabled(true);
        // JavaScript formatter applied to every slice: the category name in bold, then its count.
        dataLabels.setFormatter("'<b>'+ this.point.name +'</b>: '+ this.y");
        plotOptions.setDataLabels(dataLabels);


        conf.setPlotOptions(plotOptions);

        com.vaadin.addon.charts.model.DataSeries series = new com.vaadin.addon.charts.model.DataSeries();
        // Slice order follows HashMap iteration, not asset order or size.
        assetMap.keySet().forEach(k -> {
            series.add(new DataSeriesItem(k, assetMap.get(k)));
        });
        series.setName(" ");

        conf.setSeries(series);

        chart.drawChart(conf);
        return chart;

    }

    public String getTitle() {
        return title;
    }

    public AssetPieChart setTitle(String title) {
        // Appends a fixed suffix, and the chart title shows the suffixed text.
        this.title = title + "资产";
        return this;
    }

    public List<Asset> getAssets() {
        return assets;
    }

    private AssetPieChart setAssets(List<Asset> assets) {
        this.assets = assets;
        return this;
    }

    public Map<String, Integer> getAssetMap() {
        return assetMap;
    }

    public AssetPieChart setAssetMap(Map<String, Integer> assetMap) {
        this.assetMap = assetMap;
        return this;
    }

    public String getHeight() {
        return height;
    }

    public AssetPieChart setHeight(String height) {
        this.height = height;
        return this;
    }

    public String getWidth() {
        return width;
    }

    public AssetPieChart setWidth(String width) {
        this.width = width;
        return this;
    }
}
