// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.Pane): gauge styling is taken and not drawn.
package com.vaadin.addon.charts.model;

public class Pane {
    public void setStartAngle(Number a) { }
    public void setEndAngle(Number a) { }
    public void setSize(String s) { }
    public void setCenter(String x, String y) { }
    public void setBackground(Background... b) { }
}
