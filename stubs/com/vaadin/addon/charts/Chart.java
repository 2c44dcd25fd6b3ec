// Stand-in for the Vaadin Charts add-on (com.vaadin.addon.charts), which Maven Central does not serve: the chart is shown as plain text.
package com.vaadin.addon.charts;

import com.vaadin.addon.charts.model.ChartType;
import com.vaadin.addon.charts.model.Configuration;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.Label;

public class Chart extends Label {
    private final Configuration conf = new Configuration();

    public Chart(ChartType type) {
        super("", ContentMode.PREFORMATTED);
    }

    public Configuration getConfiguration() {
        return conf;
    }

    /** Shows title, subtitle, x-axis categories and one line per series: "name: point value, ...". */
    public void drawChart(Configuration c) {
        StringBuilder sb = new StringBuilder();
        for (Object line : new Object[]{c.getTitle(), c.getSubTitle()}) {
            if (line != null) sb.append(line).append('\n');
        }
        c.getxAxes().forEach(x -> sb.append(x).append('\n'));
        c.getSeries().forEach(s -> sb.append(s).append('\n'));
        setValue(sb.toString());
    }
}
