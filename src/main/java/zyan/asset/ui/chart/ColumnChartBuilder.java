/*
 * Builds a Vaadin column or bar chart through chained calls that write axes, series and titles
 * straight into the chart's Configuration. The 3D, legend and stacking flags are read only inside
 * build(), so callers must set them first. build() then applies 3D, a floating legend, the tooltip
 * and column plot options before drawing. Its static 3D helper is shared with PieChartBuilder.
 */
package zyan.asset.ui.chart;

import com.vaadin.addon.charts.Chart;
import com.vaadin.addon.charts.model.ChartType;
import com.vaadin.addon.charts.model.Configuration;
import com.vaadin.addon.charts.model.HorizontalAlign;
import com.vaadin.addon.charts.model.LayoutDirection;
import com.vaadin.addon.charts.model.Legend;
import com.vaadin.addon.charts.model.ListSeries;
import com.vaadin.addon.charts.model.Options3d;
import com.vaadin.addon.charts.model.PlotOptionsColumn;
import com.vaadin.addon.charts.model.StackLabels;
import com.vaadin.addon.charts.model.Stacking;
import com.vaadin.addon.charts.model.Tooltip;
import com.vaadin.addon.charts.model.VerticalAlign;
import com.vaadin.addon.charts.model.XAxis;
import com.vaadin.addon.charts.model.YAxis;
import com.vaadin.addon.charts.model.style.SolidColor;

public class ColumnChartBuilder extends ChartBuilder {

    private Chart chart;
    private Configuration conf;
    private boolean chart3D;
    private boolean showLegend;
    private boolean stacked;
    
    public ColumnChartBuilder() {
    	this(false);
    }
    
    /**
     * Stacking starts on, so a chart is stacked unless setStacked(false) runs before build().
     * isbar picks horizontal bars over vertical columns.
     */
    public ColumnChartBuilder(boolean isbar) {
    	this.stacked = true;
    	if(isbar) {
    		chart = new Chart(ChartType.BAR);	
    	}else {
    		chart = new Chart(ChartType.COLUMN);	
    	}
    	this.conf = chart.getConfiguration();
    }
    
    /**
     * Adds 3D options tilted by an alpha of 60 degrees, or leaves the configuration untouched when
     * chart3D is false.
     */
    static void getInitOptions3D(boolean chart3D, Configuration conf) {
        if (chart3D) {
            Options3d options3d = new Options3d();
            options3d.setEnabled(true);
            options3d.setAlpha(60);
            conf.getChart().setOptions3d(options3d);
        }
    }
    
	public ColumnChartBuilder setStacked(boolean stacked) {
		this.stacked = stacked;
		return this;
	}
    
    public ColumnChartBuilder setShowLegend(final boolean showLegend) {
        this.showLegend = showLegend;
        return this;
    }
    
    /** 빈 데이터계열 추가 **/
    public ColumnChartBuilder addEmptySeries(int n) {
        // Each hidden, blank-named series still takes a place in the series list, so series added
        // later come after it. An n of zero or less adds nothing.
        for (int i = 0; i < n; i++) {
            ListSeries s = new ListSeries();
            s.setName(" ");
            s.setVisible(Boolean.FALSE);
            conf.addSeries(s);
        }
        return this;
    }
    
    /** 가로축의 분류항목 설정 **/
    public ColumnChartBuilder setCategories(final String[] categories) {
        // Each call adds another x axis rather than replacing the first one.
        XAxis x = new XAxis();
        x.setCategories(categories);
        conf.addxAxis(x);
        return this;
    }
    
    public ColumnChartBuilder set3D(final boolean chart3d) {
        this.chart3D = chart3d;
        return this;
    }
    
    /** 타이틀 설정 **/
    public ColumnChartBuilder setTitle(final String title) {
        conf.setTitle(title);
        return this;
    }

    @Override
    public ColumnChartBuilder setWidth(final String width) {
        chart.setWidth(width);
        return this;
    }

    @Override
    public ColumnChartBuilder setHeight(final String height) {
        chart.setHeight(height);
        return this;
    }

    /** 서브타이틀 설정 **/
    public ColumnChartBuilder setSubtitle(final String subtitle) {
        conf.setSubTitle(subtitle);
        return this;
    }
    
    /** Y축 타이틀 설정 **/
    public ColumnChartBuilder addYtitle(final String ytitle) {
        // Each call adds a further y axis. It is fixed to start at 0 and shows stack totals above
        // the stacked columns.
        YAxis y = new YAxis();
        y.setMin(0);
          y.setTitle(ytitle);
        StackLabels sLabels = new StackLabels(true);
        y.setStackLabels(sLabels);
        conf.addyAxis(y);
        return this;
    }

    /** 데이터계열 추가 : 리스트 이용  **/
    public ColumnChartBuilder addDataSeries(final String sname, final Number[] svalues) {
        ListSeries s = new ListSeries(sname);
        for(Number n : svalues) {
            s.addData(n);
        }
        conf.addSeries(s);
        return this;
    }
    
    @Override
    public Chart build() {
        // Flags are read here, not in their setters, so set3D and setStacked take effect only if
        // they are called before build().
        getInitOptions3D(chart3D, conf);
        conf.setLegend(createLegend());
        Tooltip tooltip = new Tooltip();
        // The formatter is JavaScript run in the browser; for category Jan and value 12, the
        // tooltip reads Jan: 12.
        tooltip.setFormatter("this.x +': '+ this.y  ");
        conf.setTooltip(tooltip);
        PlotOptionsColumn plot = new PlotOptionsColumn();
        plot.setPointPadding(0.2);
        plot.setBorderWidth(1);
        plot.setLegendIndex(4);
        // Normal stacking piles each category's series values on top of one another, so two series
        // with values 3 and 4 form one column of height 7.
        if(stacked) {
	        plot.setStacking(Stacking.NORMAL);
        }
        conf.setPlotOptions(plot);
        chart.drawChart(conf);
        return chart;
    }


	private Legend createLegend() {
        Legend legend = new Legend();
        legend.setLayout(LayoutDirection.VERTICAL);
        legend.setBackgroundColor(new SolidColor("#FFFFFF"));
        legend.setAlign(HorizontalAlign.RIGHT);
        legend.setVerticalAlign(VerticalAlign.TOP);
        // Floating lets the legend overlap the plot area instead of taking space from it. The x
        // offset of -5 pulls it 5 pixels in from the right edge.
        legend.setX(-5.0);
        legend.setY(0.0);
        legend.setBorderWidth(0);
        legend.getItemStyle().setFontSize("10px");
        legend.setFloating(true);
        legend.setShadow(true);
        return legend;
    }

}
