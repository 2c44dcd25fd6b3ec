// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.HorizontalAlign): the constants the code names.
package com.vaadin.addon.charts.model;

public enum HorizontalAlign { RIGHT, CENTER }
