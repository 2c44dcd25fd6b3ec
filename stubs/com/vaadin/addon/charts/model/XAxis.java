// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.XAxis): keeps its categories, shown as "x: c1, c2, ...".
package com.vaadin.addon.charts.model;

public class XAxis {
    private String[] categories = {};

    public void setCategories(String... categories) { this.categories = categories; }

    @Override
    public String toString() { return "x: " + String.join(", ", categories); }
}
