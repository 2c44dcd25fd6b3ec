// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.style.Color): a colour whose toString() is "#rrggbb".
package com.vaadin.addon.charts.model.style;

public interface Color { }
