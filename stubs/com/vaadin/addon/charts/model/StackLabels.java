// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.StackLabels): styling is taken and not drawn.
package com.vaadin.addon.charts.model;

public class StackLabels {
    public StackLabels(boolean enabled) { }
}
