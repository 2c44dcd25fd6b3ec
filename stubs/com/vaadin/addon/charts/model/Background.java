// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.Background): styling is taken and not drawn.
package com.vaadin.addon.charts.model;

import com.vaadin.addon.charts.model.style.SolidColor;

public class Background {
    public void setBackgroundColor(SolidColor c) { }
    public void setInnerRadius(String r) { }
    public void setOuterRadius(String r) { }
    public void setShape(String s) { }
}
