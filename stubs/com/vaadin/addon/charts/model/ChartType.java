// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.ChartType): the constants the code names.
package com.vaadin.addon.charts.model;

public enum ChartType { PIE, BAR, COLUMN, LINE, GAUGE, SOLIDGAUGE }
