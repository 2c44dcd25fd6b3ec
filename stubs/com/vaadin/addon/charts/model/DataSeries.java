// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.DataSeries): a named list of points, shown as "name: point value, ...".
package com.vaadin.addon.charts.model;

import java.util.ArrayList;
import java.util.List;

public class DataSeries {
    private String name;
    private List<DataSeriesItem> data = new ArrayList<>();
    private PlotOptionsPie plotOptions;

    public void setName(String name) { this.name = name; }
    /**
     * The options are stored but never read in this stub, so they leave the output unchanged,
     * whereas Vaadin applies them when drawing.
     */
    public void setPlotOptions(PlotOptionsPie plotOptions) { this.plotOptions = plotOptions; }
    public void add(DataSeriesItem item) { data.add(item); }
    public void setData(List<DataSeriesItem> data) { this.data = new ArrayList<>(data); }

    public void setData(String[] names, Number[] values) {
        data.clear();
        for (int i = 0; i < names.length; i++) data.add(new DataSeriesItem(names[i], values[i]));
    }

    /**
     * Vaadin draws series in the browser; this stub only yields this text line, with the list
     * brackets stripped, and shows a missing name as "null".
     */
    @Override
    public String toString() { return name + ": " + data.toString().replaceAll("^\\[|\\]$", ""); }
}
