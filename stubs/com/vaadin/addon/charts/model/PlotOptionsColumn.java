// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.PlotOptionsColumn): styling is taken and not drawn.
package com.vaadin.addon.charts.model;

public class PlotOptionsColumn {
    public void setPointPadding(Number n) { }
    public void setBorderWidth(Number n) { }
    public void setLegendIndex(Number n) { }
    public void setStacking(Stacking s) { }
}
