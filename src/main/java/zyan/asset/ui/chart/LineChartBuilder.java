/*
 * Builds a Vaadin line chart in the same chained style as the column builder. Categories, y axes
 * and series go straight into the configuration, while the 3D flag waits for build(). build() then
 * adds 3D options, adjusts the configuration's existing legend, sets the tooltip and draws the
 * chart.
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
import com.vaadin.addon.charts.model.Tooltip;
import com.vaadin.addon.charts.model.VerticalAlign;
import com.vaadin.addon.charts.model.XAxis;
import com.vaadin.addon.charts.model.YAxis;

import java.util.stream.IntStream;

public class LineChartBuilder extends ChartBuilder {

    private Chart chart;
    private Configuration conf;
    private boolean chart3D;

    public LineChartBuilder() {
        chart = new Chart(ChartType.LINE);
        conf = chart.getConfiguration();
    }

    /** 가로축의 분류항목 설정 **/
    public LineChartBuilder setCategories(final String[] categories) {
        // Each call adds one more x axis instead of replacing an earlier one.
        XAxis x = new XAxis();
        x.setCategories(categories);
        conf.addxAxis(x);
        return this;
    }
    
    public LineChartBuilder set3D(final boolean chart3d) {
        this.chart3D = chart3d;
        return this;
    }
    
    /** 타이틀 설정 **/
    public LineChartBuilder setTitle(final String title) {
        conf.setTitle(title);
        return this;
    }

    @Override
    public LineChartBuilder setWidth(final String width) {
        chart.setWidth(width);
        return this;
    }

    @Override
    public LineChartBuilder setHeight(final String height) {
        chart.setHeight(height);
        return this;
    }

    /** 서브타이틀 설정 **/
    public LineChartBuilder setSubtitle(final String subtitle) {
        conf.setSubTitle(subtitle);
        return this;
    }
    
    /** Y축 타이틀 설정 **/
    public LineChartBuilder addYtitle(final String ytitle) {
        // Each call adds another y axis that starts at 0. Unlike the column builder, it shows no
        // stack labels.
        YAxis y = new YAxis();
        y.setMin(0);
          y.setTitle(ytitle);
        conf.addyAxis(y);
        return this;
    }

    /** 빈 데이터계열 추가 **/
    public LineChartBuilder addEmptySeries(final int n) {
        // Creates n hidden series with a blank name. With n of zero or less the range is empty and
        // none are added.
        IntStream.range(0, n)
                .mapToObj(i ->  new ListSeries())
                .forEach(s -> {
                    s.setName(" ");
                    s.setVisible(Boolean.FALSE);
                    conf.addSeries(s);
                });
        return this;
    }    
    
    
    
    
    /** 데이터계열 추가 : 리스트 이용  **/
    public LineChartBuilder addDataSeries(final String sname, final Number[] svalues) {
        // Values go in array order, so the i-th value plots at the i-th category.
        ListSeries s = new ListSeries(sname);
        for(Number n : svalues) {
            s.addData(n);
        }
        conf.addSeries(s);
        return this;
    }
    
    @Override
    public Chart build() {
        // The 3D flag is read here, so set3D must run before build(). The alpha of 60 tilts the
        // view in degrees.
        if (chart3D) {
            Options3d options3d = new Options3d();
            options3d.setAlpha(60);
            options3d.setEnabled(true);
            conf.getChart().setOptions3d(options3d);
        }
        configLegend();
        Tooltip tooltip = new Tooltip();
        // Browser-side JavaScript that shows the category and the value, for example Jan: 12.
        tooltip.setFormatter("this.x +': '+ this.y  ");
        conf.setTooltip(tooltip);
        final PlotOptionsColumn plot = new PlotOptionsColumn();
        plot.setPointPadding(0.2);
        plot.setBorderWidth(0);
        chart.drawChart(conf);
        return chart;
    }


    private void configLegend() {
        // Edits the legend object the configuration already holds instead of creating one. It
        // places the legend top-right, laid out vertically, 5 pixels in from the edge.
        Legend legend = conf.getLegend();
        legend.setLayout(LayoutDirection.VERTICAL);
        legend.setAlign(HorizontalAlign.RIGHT);
        legend.setVerticalAlign(VerticalAlign.TOP);
        legend.setX(-5.0);
        legend.setY(0.0);
        legend.setBorderWidth(0);
        legend.getItemStyle().setFontSize("10px");
    }

}
