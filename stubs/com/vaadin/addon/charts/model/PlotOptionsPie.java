// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.PlotOptionsPie): keeps its data labels; styling is not drawn.
package com.vaadin.addon.charts.model;

public class PlotOptionsPie {
    private DataLabels dataLabels;

    public DataLabels getDataLabels() { return dataLabels; }
    public void setDataLabels(DataLabels dataLabels) { this.dataLabels = dataLabels; }
    public void setCursor(Cursor c) { }
    public void setSize(String s) { }
    public void setInnerSize(String s) { }
    public void setStartAngle(Number a) { }
    public void setShadow(boolean s) { }
}
