// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.Stop): styling is taken and not drawn.
package com.vaadin.addon.charts.model;

import com.vaadin.addon.charts.model.style.SolidColor;

public class Stop {
    public Stop(float position, SolidColor color) { }
}
