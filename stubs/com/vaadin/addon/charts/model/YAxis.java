// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.YAxis): axis settings are taken and not drawn.
package com.vaadin.addon.charts.model;

/**
 * Every setter here, including those on Labels, discards its argument, whereas the Vaadin Charts
 * YAxis stores it in the axis configuration.
 */
public class YAxis {
    private final Labels labels = new Labels();

    public static class Labels {
        public void setStep(Number step) { }
        public void setY(Number y) { }
    }

    public Labels getLabels() { return labels; }
    public void setTitle(String title) { }
    public void setMin(Number min) { }
    public void setMax(Number max) { }
    public void setStackLabels(StackLabels stackLabels) { }
    public void setGridLineWidth(Number width) { }
    public void addPlotBand(PlotBand band) { }
    public void addStop(Stop stop) { }
    public void setTickInterval(Number n) { }
    public void setTickLength(Number n) { }
    public void setTickWidth(Number n) { }
    public void setMinorTickInterval(String s) { }
    public void setMinorTickLength(Number n) { }
}
