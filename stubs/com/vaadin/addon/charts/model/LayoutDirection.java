// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.LayoutDirection): the constants the code names.
package com.vaadin.addon.charts.model;

public enum LayoutDirection { VERTICAL, HORIZONTAL }
