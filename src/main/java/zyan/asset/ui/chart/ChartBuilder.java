/*
 * Base for the chart builders: fluent setters return the builder for chaining, and build()
 * produces the Vaadin Chart. The builders in this package override these setters with their own
 * return types, so chaining keeps the subclass type.
 */
package zyan.asset.ui.chart;

import com.vaadin.addon.charts.Chart;

public abstract class ChartBuilder {
	
    private String title;
    private String subtitle;
    private String width;
    private String height;

    public abstract Chart build(); 
    
    public ChartBuilder setTitle(final String title) {
        this.title = title;
        return this;
    }

    public ChartBuilder setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public ChartBuilder setWidth(final String width) {
        this.width = width;
        return this;
    }

    public ChartBuilder setHeight(final String height) {
        this.height = height;
        return this;
    }

}
