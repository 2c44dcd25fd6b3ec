// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.Configuration): keeps what it is given; Chart.drawChart shows it.
package com.vaadin.addon.charts.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Configuration {
    private String title;
    private String subTitle;
    private final List<XAxis> xAxes = new ArrayList<>();
    private final List<YAxis> yAxes = new ArrayList<>();
    private final List<Object> series = new ArrayList<>();
    private final ChartModel chart = new ChartModel();
    private final Pane pane = new Pane();
    private Legend legend = new Legend();
    private Tooltip tooltip;
    private Object plotOptions;

    public static class ChartModel {
        /**
         * Ignores the 3D options, unlike Vaadin Charts, which applies them to the chart.
         */
        public void setOptions3d(Options3d options3d) { }
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public List<Object> getSeries() { return series; }
    public void setSeries(DataSeries... s) { series.clear(); series.addAll(Arrays.asList(s)); }
    public void addSeries(ListSeries s) { series.add(s); }
    public List<XAxis> getxAxes() { return xAxes; }
    public void addxAxis(XAxis x) { xAxes.add(x); }
    public void addyAxis(YAxis y) { yAxes.add(y); }
    public YAxis getyAxis() { return yAxes.get(0); }
    public Pane getPane() { return pane; }
    public ChartModel getChart() { return chart; }
    public Legend getLegend() { return legend; }
    public void setLegend(Legend legend) { this.legend = legend; }
    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }
    public void setPlotOptions(PlotOptionsPie p) { plotOptions = p; }
    public void setPlotOptions(PlotOptionsColumn p) { plotOptions = p; }
}
