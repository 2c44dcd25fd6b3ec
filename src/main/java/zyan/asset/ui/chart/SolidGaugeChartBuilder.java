/*
 * Builds a Vaadin Charts solid-gauge chart through chained setters. Each setter edits the one
 * Configuration taken from the chart when the builder is created, and returns this. The
 * constructor sets a half-circle pane with a grey arc background and a y axis that has no grid
 * lines. Later startAngle and endAngle calls override those angles. build() draws the collected
 * configuration into the chart and returns it.
 */
package zyan.asset.ui.chart;

import com.vaadin.addon.charts.Chart;
import com.vaadin.addon.charts.model.Background;
import com.vaadin.addon.charts.model.ChartType;
import com.vaadin.addon.charts.model.Configuration;
import com.vaadin.addon.charts.model.HorizontalAlign;
import com.vaadin.addon.charts.model.LayoutDirection;
import com.vaadin.addon.charts.model.Legend;
import com.vaadin.addon.charts.model.ListSeries;
import com.vaadin.addon.charts.model.Pane;
import com.vaadin.addon.charts.model.Stop;
import com.vaadin.addon.charts.model.VerticalAlign;
import com.vaadin.addon.charts.model.YAxis;
import com.vaadin.addon.charts.model.style.SolidColor;

public class SolidGaugeChartBuilder extends ChartBuilder
{
	/**
	 * chart and conf are created together, so every setter writes into the same Configuration that
	 * build() later draws.
	 */
	private Chart chart = new Chart(ChartType.SOLIDGAUGE);
	private Configuration conf = chart.getConfiguration();
	public SolidGaugeChartBuilder()
	{
		// The y axis must exist before the conf.getyAxis() calls below; every axis setter in this
		// builder acts on this one axis.
		conf.addyAxis(new YAxis());
		final Pane pane = conf.getPane();
		
		pane.setSize("125%");
		pane.setCenter("50%", "70%");
		// Angles from -90 to 90 give an upper half-circle gauge. A center at 70% height and a 125%
		// size place that half arc low and large in the chart area.
		pane.setStartAngle(-90);
		pane.setEndAngle(90);
		
		conf.getyAxis().getLabels().setY(20);
		conf.getyAxis().setGridLineWidth(0);
		
		// A grey arc band from 60% to 100% radius is drawn behind the gauge.
		Background bkg = new Background();
        bkg.setBackgroundColor(new SolidColor("#eeeeee"));
        bkg.setInnerRadius("60%");
        bkg.setOuterRadius("100%");
        bkg.setShape("arc");
        pane.setBackground(new Background[]{bkg});
	}
	
	/**
	 * 设置图表标题
	 */
	@Override
	public SolidGaugeChartBuilder setTitle(String title)
	{
		conf.setTitle(title);
		return this;
	}
	
	@Override
	public SolidGaugeChartBuilder setWidth(String width)
	{
		chart.setWidth(width);
		return this;
	}
	
	@Override
	public SolidGaugeChartBuilder setHeight(String height)
	{
		chart.setHeight(height);
		return this;
	}
	
	
	/**
	 * 设置子标题
	 */
	@Override
	public SolidGaugeChartBuilder setSubtitle(String subtitle)
	{
		conf.setSubTitle(subtitle);
		return this;
	}
	
	/**
	 * 设置起始角度
	 */
	public SolidGaugeChartBuilder startAngle(int angle) 
	{
		conf.getPane().setStartAngle(angle);
		return this;
	}
	
	/**
	 * 设置尾角度
	 */
	public SolidGaugeChartBuilder endAngle(int angle) 
	{
		conf.getPane().setEndAngle(angle);
		return this;
	}
	
	public SolidGaugeChartBuilder setYTitle(String title)
	{
		conf.getyAxis().setTitle(title);
		return this;
	}
	
	public SolidGaugeChartBuilder setMin(int min)
	{
		conf.getyAxis().setMin(min);
		return this;
	}
	
	public SolidGaugeChartBuilder setMax(int max)
	{
		conf.getyAxis().setMax(max);
		return this;
	}
	
	/**
	 * Each call appends one more color stop to the y axis. Calling it twice with the same range
	 * adds two stops.
	 */
	public SolidGaugeChartBuilder addStop(float range,SolidColor color)
	{
		conf.getyAxis().addStop(new  Stop(range,color));
		return this;
	}
	
	public SolidGaugeChartBuilder setTickInterval(Number itnterval)
	{
		conf.getyAxis().setTickInterval(itnterval);
		return this;
	}
	
	public SolidGaugeChartBuilder setTickLength(Number value)
	{
		conf.getyAxis().setTickLength(value);
		return this;
	}
	
	public SolidGaugeChartBuilder setTickWidth(Number value)
	{
		conf.getyAxis().setTickWidth(value);
		return this;
	}
	
	/**
	 * Unlike the other tick setters, the minor tick interval is passed as a String.
	 */
	public SolidGaugeChartBuilder setMinorTickInterval(String value)
	{
		conf.getyAxis().setMinorTickInterval(value);
		return this;
	}
	
	public SolidGaugeChartBuilder setMinorTickLength(Number value)
	{
		conf.getyAxis().setMinorTickLength(value);
		return this;
	}
	
	/**
	 * Each call adds a separate series, with values in array order. A null array throws
	 * NullPointerException in the for-each loop.
	 */
	public SolidGaugeChartBuilder addDataSeries(String sname,Number[] svalues)
	{
		ListSeries s = new ListSeries(sname);
		for(Number n : svalues) {
			s.addData(n);
		}
		conf.addSeries(s);
		return this;
	}
	
	@Override
	public Chart build() {
		// Building again redraws the current conf and returns the same Chart instance.
		chart.drawChart(conf);
		return chart;
	}
	
	private Legend createLegend()
	{
		return createInitLegend();
	}
	
	/**
	 * Returns a new floating, shadowed, horizontal legend at top center. It is offset by x 50 and
	 * y 40, with a 10px item font.
	 */
	static Legend createInitLegend()
	{
		Legend legend = new  Legend();
		legend.setLayout(LayoutDirection.HORIZONTAL);
		legend.setBackgroundColor(new SolidColor("#FFFFFF"));
		legend.setAlign(HorizontalAlign.CENTER);
		legend.setVerticalAlign(VerticalAlign.TOP);
		legend.setX(50);
		legend.setY(40);
		
		legend.getItemStyle().setFontSize("10px");
		legend.setFloating(true);
		legend.setShadow(true);
		
		return legend;
	}
}
