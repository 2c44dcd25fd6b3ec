// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.Options3d): styling is taken and not drawn.
package com.vaadin.addon.charts.model;

public class Options3d {
    public void setEnabled(boolean e) { }
    public void setAlpha(Number a) { }
}
