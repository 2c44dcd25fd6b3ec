// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.Stacking): the constants the code names.
package com.vaadin.addon.charts.model;

public enum Stacking { NORMAL }
