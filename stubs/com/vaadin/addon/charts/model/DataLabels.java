// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.DataLabels): styling is taken and not drawn.
package com.vaadin.addon.charts.model;

import com.vaadin.addon.charts.model.style.SolidColor;

public class DataLabels {
    public void setDistance(Number n) { }
    public void setConnectorPadding(Number n) { }
    public void setColor(SolidColor c) { }
    public void setEnabled(boolean e) { }
    public void setFormatter(String f) { }
}
