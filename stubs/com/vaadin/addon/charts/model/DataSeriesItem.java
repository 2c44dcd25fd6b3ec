// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.DataSeriesItem): a point's name and value, shown as "name value".
package com.vaadin.addon.charts.model;

import com.vaadin.addon.charts.model.style.Color;

public class DataSeriesItem {
    private final String name;
    private final Number y;
    private Color color;

    public DataSeriesItem(String name, Number y) { this(name, y, null); }
    public DataSeriesItem(String name, Number y, Color color) { this.name = name; this.y = y; this.color = color; }
    public void setColor(Color color) { this.color = color; }
    public void setSliced(boolean sliced) { }
    public void setSelected(boolean selected) { }

    @Override
    public String toString() { return name + " " + y; }
}
