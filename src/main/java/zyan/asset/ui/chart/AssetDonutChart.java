/*
 * Draws a two-ring pie chart of asset counts. Only assets at Minor level are counted, keyed first
 * by parent caption and then by minor caption. The inner ring shows one total per parent, and the
 * outer ring shows one slice per minor category. The static create sets assets, title and height,
 * fills assetMap, then builds and sizes the chart; the instance create(List) does the same with
 * the title and size already stored. Outer slices share one theme palette color per parent group,
 * each with a pseudo-random opacity.
 */
package zyan.asset.ui.chart;

import com.vaadin.addon.charts.Chart;
import com.vaadin.addon.charts.model.ChartType;
import com.vaadin.addon.charts.model.Configuration;
import com.vaadin.addon.charts.model.DataLabels;
import com.vaadin.addon.charts.model.DataSeriesItem;
import com.vaadin.addon.charts.model.PlotOptionsPie;
import com.vaadin.addon.charts.model.style.Color;
import com.vaadin.addon.charts.model.style.SolidColor;
import com.vaadin.addon.charts.themes.ValoLightTheme;
import com.vaadin.ui.Component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

import zyan.asset.Asset;
import zyan.asset.AssetLevel;
import zyan.asset.IAssetCategory;

public class AssetDonutChart {

    /**
     * Seeded with 0 so opacity choices repeat. createChart reseeds it, so a Random passed to
     * setRand is replaced before drawing.
     */
    private Random rand = new Random(0);
    private Color[] colors
            = new ValoLightTheme().getColors();

    private String title;
    private String description;
    private String width = "100%";
    private String height = "300px";
    private List<Asset> assets;
    /**
     * Maps parent caption to (minor caption → asset count). initAssetsMap fills it and nothing
     * clears it, so a second fill adds to the existing counts.
     */
    private Map<String, Map<String, Integer>> assetMap = new HashMap<>();

    public static Component create(List<Asset> assets, String title, String height){
        return new AssetDonutChart()
                .setAssets(assets)
                .setTitle(title)
                .setHeight(height)
                .initAssetsMap()
                .getChart();
    }

    /**
     * Reads the palette entry as #rrggbb: after the first character is dropped, each pair of hex
     * digits gives red, green and blue. Opacity is (50 + 0..44) / 100, so it lies between 0.50 and
     * 0.94.
     */
    private SolidColor color(int colorIndex){
        String cStr = colors[colorIndex].toString().substring(1);
        int r = Integer.parseInt(cStr.substring(0, 2), 16);
        int g = Integer.parseInt(cStr.substring(2, 4), 16);
        int b = Integer.parseInt(cStr.substring(4, 6), 16);
        double opacity = (50 + rand.nextInt(45)) / 100.0;
        return new SolidColor(r, g, b, opacity);
    }

    public Random getRand() {
        return rand;
    }

    public AssetDonutChart setRand(Random rand) {
        this.rand = rand;
        return this;
    }

    public Color[] getColors() {
        return colors;
    }

    public AssetDonutChart setColors(Color[] colors) {
        this.colors = colors;
        return this;
    }

    public Component create(List<Asset> assets){
        this.assets = assets;
        initAssetsMap();
        return getChart();
    }

    private AssetDonutChart initAssetsMap(){
        assets.forEach( asset -> {

            // Assets whose category is not at Minor level are skipped and appear in neither ring.
            if( asset.getCategory().getLevel() != AssetLevel.Minor){
                return;
            }

            IAssetCategory minor = asset.getCategory();

            // The first asset of a parent creates its inner map with a count of 1. Later assets
            // either raise an existing minor count or start a new one at 1. Minors x and x under A
            // and z under B give {A:{x:2}, B:{z:1}}.
            if( assetMap.containsKey( minor.getParent().getCaption() ) ){
                if( assetMap.get( minor.getParent().getCaption() ).containsKey( minor.getCaption() ) ){
                    Map<String, Integer> minMap = assetMap.get( minor.getParent().getCaption() );
                    int n = minMap.get( minor.getCaption() );
                    minMap.put( minor.getCaption(), ++n );
                }else{
                    assetMap.get( minor.getParent().getCaption() ).put( minor.getCaption(), 1);
                }
            }else{
                Map<String, Integer> minMap = new HashMap<>();
                minMap.put(minor.getCaption(), 1);
                assetMap.put(minor.getParent().getCaption(), minMap);
            }
        });

        return this;
    }

    public String getDescription() {
        return description;
    }

    public AssetDonutChart setDescription(String description) {
        this.description = description;
        return this;
    }

    private Component getChart(){
        Component ret = createChart();
        ret.setWidth(width);
        ret.setHeight(height);
        return ret;
    }

    private Chart createChart() {
        // Reseeding here makes every render give the same opacities for the same data.
        rand = new Random(0);
        Chart chart = new Chart(ChartType.PIE);

        Configuration conf = chart.getConfiguration();
        conf.setTitle(title);

        PlotOptionsPie pie = new PlotOptionsPie();
        pie.setShadow(false);
        conf.setPlotOptions(pie);

        com.vaadin.addon.charts.model.DataSeries innerSeries = new com.vaadin.addon.charts.model.DataSeries();
        innerSeries.setName(" ");
        PlotOptionsPie innerPieOptions = new PlotOptionsPie();
        innerSeries.setPlotOptions(innerPieOptions);
        // The inner ring is 237px across and the outer ring's inner size is also 237px, so the two
        // rings meet with no gap.
        innerPieOptions.setSize("237px");
        innerPieOptions.setDataLabels(new DataLabels());
        // The formatter is client-side JavaScript that drops labels for slices whose y is 0. White
        // labels at distance -30 sit inside their slices.
        innerPieOptions.getDataLabels().setFormatter("this.y > 0 ? this.point.name + ' ' + this.y : null");
        innerPieOptions.getDataLabels().setColor(new SolidColor(255, 255, 255));
        innerPieOptions.getDataLabels().setDistance(-30);
        // Names come from the keySet and values from calcMinorAssetCount, which walks the keySet
        // of the same unchanged map, so each total lines up with its parent's name.
        innerSeries.setData( assetMap.keySet().toArray(new String[0]), calcMinorAssetCount() );

        com.vaadin.addon.charts.model.DataSeries outerSeries = new com.vaadin.addon.charts.model.DataSeries();
        outerSeries.setName(" ");
        PlotOptionsPie outerSeriesOptions = new PlotOptionsPie();
        outerSeries.setPlotOptions(outerSeriesOptions);
        outerSeriesOptions.setInnerSize("237px");
        outerSeriesOptions.setSize("318px");
        outerSeriesOptions.setDataLabels(new DataLabels());
        outerSeriesOptions.getDataLabels().setFormatter("this.y > 0 ? '<b>'+ this.point.name +':</b> ' + this.y: null");

        List<DataSeriesItem> series = new ArrayList<>();
        final AtomicInteger i = new AtomicInteger(0);
        // i counts parent groups, so all minors of one parent share base color i: A's slices use
        // colors[0] and B's use colors[1], each with its own opacity.
        assetMap.keySet().forEach(k -> {
            assetMap.get(k).keySet().forEach(m -> {
                series.add(new DataSeriesItem(m, assetMap.get(k).get(m), color(i.get())));
            });
            i.incrementAndGet();
        });

        outerSeries.setData(series);

        conf.setSeries(innerSeries, outerSeries);

        chart.drawChart(conf);
        return chart;
    }

    /**
     * Sums each parent's minor counts into an int array indexed in keySet order, then copies them
     * into the Number[] that setData takes. For {A:{x:2,y:1}, B:{z:4}} it returns [3, 4] in the
     * map's iteration order.
     */
    private Number[] calcMinorAssetCount(){
        AtomicInteger i = new AtomicInteger(0);
        int[] n = new int[assetMap.keySet().size()];
        assetMap.keySet().forEach( k -> {
            assetMap.get(k).keySet().forEach( m -> {
                n[i.get()] += assetMap.get(k).get(m);
            });
            i.incrementAndGet();
        });

        final Number[] numbers = new Number[assetMap.keySet().size()];
        IntStream.range(0, n.length).forEachOrdered(j -> numbers[j] = n[j]);
        return numbers;
    }

    public String getTitle() {
        return title;
    }

    public AssetDonutChart setTitle(String title) {
        // Appends a fixed suffix to the given title, and getTitle returns the suffixed text.
        this.title = title + "资产";
        return this;
    }

    public List<Asset> getAssets() {
        return assets;
    }

    private AssetDonutChart setAssets(List<Asset> assets) {
        this.assets = assets;
        return this;
    }

    public String getWidth() {
        return width;
    }

    public AssetDonutChart setWidth(String width) {
        this.width = width;
        return this;
    }

    public String getHeight() {
        return height;
    }

    public AssetDonutChart setHeight(String height) {
        this.height = height;
        return this;
    }

    public Map<String, Map<String, Integer>> getAssetMap() {
        return assetMap;
    }

    public AssetDonutChart setAssetMap(Map<String, Map<String, Integer>> assetMap) {
        this.assetMap = assetMap;
        return this;
    }
}
