// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.Legend): styling is taken and not drawn.
package com.vaadin.addon.charts.model;

import com.vaadin.addon.charts.model.style.SolidColor;

/**
 * Each setter here, and Style.setFontSize, discards its argument, whereas the Vaadin Charts Legend
 * keeps it for the chart.
 */
public class Legend {
    private final Style itemStyle = new Style();

    public static class Style {
        public void setFontSize(String size) { }
    }

    public Style getItemStyle() { return itemStyle; }
    public void setLayout(LayoutDirection d) { }
    public void setBackgroundColor(SolidColor c) { }
    public void setAlign(HorizontalAlign a) { }
    public void setVerticalAlign(VerticalAlign a) { }
    public void setX(Number x) { }
    public void setY(Number y) { }
    public void setBorderWidth(Number w) { }
    public void setFloating(boolean f) { }
    public void setShadow(boolean s) { }
}
