// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.VerticalAlign): the constants the code names.
package com.vaadin.addon.charts.model;

public enum VerticalAlign { TOP }
