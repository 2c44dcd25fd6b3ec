/*
 * Builds a Vaadin gauge chart whose dial is configured through the y axis created in the
 * constructor. Most setters write straight to that axis, or to the pane, via conf. build() only
 * draws the configuration and returns the chart.
 */
package zyan.asset.ui.chart;

import com.vaadin.addon.charts.Chart;
import com.vaadin.addon.charts.model.ChartType;
import com.vaadin.addon.charts.model.Configuration;
import com.vaadin.addon.charts.model.Legend;
import com.vaadin.addon.charts.model.ListSeries;
import com.vaadin.addon.charts.model.PlotBand;
import com.vaadin.addon.charts.model.XAxis;
import com.vaadin.addon.charts.model.YAxis;
import com.vaadin.addon.charts.model.style.SolidColor;

public class GaugeChartBuilder extends ChartBuilder {

	
	private Chart chart;
    private Configuration conf;
    
    public GaugeChartBuilder() {
    	// The y axis is added here with grid lines hidden, so every axis setter below, which goes
    	// through conf.getyAxis(), has an axis to act on.
    	chart = new Chart(ChartType.GAUGE);
    	conf = chart.getConfiguration();
        YAxis y = new YAxis();
        y.setGridLineWidth(0);
        conf.addyAxis(y);
    }

    /** 가로축의 분류항목 설정 **/
    public GaugeChartBuilder setCategories(final String[] categories) {
        XAxis x = new XAxis();
        x.setCategories(categories);
        conf.addxAxis(x);
        return this;
    }
    
    public GaugeChartBuilder setTitle(final String title) {
        conf.setTitle(title);
        return this;
    }
    
    public GaugeChartBuilder setWidth(final String width) {
        chart.setWidth(width);
        return this;
    }

    public GaugeChartBuilder setHeight(final String height) {
        chart.setHeight(height);
        return this;
    }
    
    public GaugeChartBuilder setSubtitle(final String subtitle) {
    	conf.setSubTitle(subtitle);
    	return this;
    };
    /**
     * The pane angles bound the dial's sweep in degrees; for example, -150 to 150 gives a
     * 300-degree arc.
     */
    public GaugeChartBuilder startAngle(int angle) {
    	conf.getPane().setStartAngle(angle);
    	return this;
    };
    public GaugeChartBuilder endAngle(int angle) {
    	conf.getPane().setEndAngle(angle);
    	return this;
    };
    public GaugeChartBuilder setYTitle(final String title) {
    	conf.getyAxis().setTitle(title);
    	return this;
    };
    public GaugeChartBuilder setMin(int min) {
    	conf.getyAxis().setMin(min);
    	return this;
    };
    public GaugeChartBuilder setMax(int max) {
    	conf.getyAxis().setMax(max);
    	return this;
    };
    /**
     * Adds a coloured band on the y axis from the first value to the second. It is kept alongside
     * earlier bands instead of replacing them.
     */
    public GaugeChartBuilder addBand(int startAngle, int endAngle, SolidColor color) {
    	conf.getyAxis().addPlotBand(new PlotBand(startAngle, endAngle, color));
    	return this;
    }
    /**
     * A step of 2 shows every second axis label.
     */
    public GaugeChartBuilder setStep(int step) {
    	conf.getyAxis().getLabels().setStep(step);
    	return this;
    };
    public GaugeChartBuilder setTickInterval(final Number itnterval) {
    	conf.getyAxis().setTickInterval(itnterval);
    	return this;
    };
    public GaugeChartBuilder setTickLength(final Number value) {
    	conf.getyAxis().setTickLength(value);
    	return this;
    };
    public GaugeChartBuilder setTickWidth(final Number value) {
    	conf.getyAxis().setTickWidth(value);
    	return this;
    };
    /**
     * Takes a String, unlike the other tick setters, so a value such as auto can be passed as
     * text.
     */
    public GaugeChartBuilder setMinorTickInterval(final String value) {
    	conf.getyAxis().setMinorTickInterval(value);
    	return this;
    }
    public GaugeChartBuilder setMinorTickLength(final Number value) {
    	conf.getyAxis().setMinorTickLength(value);
    	return this;
    }

    /**
     * Each call adds a new series whose points take the values in array order.
     */
    public GaugeChartBuilder addDataSeries(final String sname, final Number[] svalues) {
        ListSeries s = new ListSeries(sname);
        for(Number n : svalues) {
            s.addData(n);
        }
        conf.addSeries(s);
        return this;
    }

    
    @Override
    public Chart build() {
        chart.drawChart(conf);
        return chart;
    }

    private Legend createLegend() {
        return SolidGaugeChartBuilder.createInitLegend();
    }
	
}
