// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.ListSeries): a named list of values, shown as "name: v1, v2, ...".
package com.vaadin.addon.charts.model;

import java.util.ArrayList;
import java.util.List;

public class ListSeries {
    private String name;
    private final List<Number> data = new ArrayList<>();
    private Boolean visible = true;

    public ListSeries() { }
    public ListSeries(String name) { this.name = name; }
    public void setName(String name) { this.name = name; }
    public void setVisible(Boolean visible) { this.visible = visible; }
    public void addData(Number n) { data.add(n); }

    @Override
    public String toString() { return name + ": " + data.toString().replaceAll("^\\[|\\]$", ""); }
}
