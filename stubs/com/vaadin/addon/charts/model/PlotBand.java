// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.PlotBand): styling is taken and not drawn.
package com.vaadin.addon.charts.model;

import com.vaadin.addon.charts.model.style.SolidColor;

public class PlotBand {
    public PlotBand(Number from, Number to, SolidColor color) { }
}
