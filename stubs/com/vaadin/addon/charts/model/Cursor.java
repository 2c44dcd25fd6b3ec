// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.Cursor): the constants the code names.
package com.vaadin.addon.charts.model;

public enum Cursor { POINTER }
