// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.Tooltip): styling is taken and not drawn.
package com.vaadin.addon.charts.model;

public class Tooltip {
    public void setFormatter(String f) { }
}
