/*
 * Builds a Vaadin pie or donut chart from one series attached to the configuration in the
 * constructor. addDataItem appends slices to that shared series, so items show up without
 * re-adding it. build() then applies 3D, pie plot options and an optional inner size before
 * drawing.
 */
package zyan.asset.ui.chart;

import com.vaadin.addon.charts.Chart;
import com.vaadin.addon.charts.model.ChartType;
import com.vaadin.addon.charts.model.Configuration;
import com.vaadin.addon.charts.model.Cursor;
import com.vaadin.addon.charts.model.DataLabels;
import com.vaadin.addon.charts.model.DataSeriesItem;
import com.vaadin.addon.charts.model.PlotOptionsPie;
import com.vaadin.addon.charts.model.style.SolidColor;

public class PieChartBuilder extends ChartBuilder  {

    /**
     * The one series every slice goes into; it is set on the configuration once, in the
     * constructor.
     */
    final com.vaadin.addon.charts.model.DataSeries series = new com.vaadin.addon.charts.model.DataSeries();

    private Chart chart;
    private Configuration conf;
    private boolean chart3D;
    private String innerSize;

    public PieChartBuilder() {
        chart = new Chart(ChartType.PIE);
        conf = chart.getConfiguration();
        conf.setSeries(series);
    }

    public PieChartBuilder setInnerSize(String innerSize) {
        this.innerSize = innerSize;
        return this;
    }

    public PieChartBuilder set3D(final boolean chart3d) {
        this.chart3D = chart3d;
        return this;
    }

    /** 타이틀 설정 **/
    public PieChartBuilder setTitle(final String title) {
        conf.setTitle(title);
        return this;
    }

    @Override
    public PieChartBuilder setWidth(final String width) {
        chart.setWidth(width);
        return this;
    }

    @Override
    public PieChartBuilder setHeight(final String height) {
        chart.setHeight(height);
        return this;
    }

    /** 서브타이틀 설정 **/
    public PieChartBuilder setSubtitle(final String subtitle) {
        conf.setSubTitle(subtitle);
        return this;
    }

    /** 데이터계열 추가: 데이터시리즈아이템 **/
    public PieChartBuilder addDataItem(final String sname, final Number svalue, String color) {
        return addDataItem(sname, svalue, false, color);
    }

    public PieChartBuilder addDataItem(final String sname, final Number svalue, boolean sliced, String color) {
        // The label carries the value in brackets, so name Cash and value 120 show as Cash(120).
        // The color string is handed to SolidColor as is.
        DataSeriesItem item = new DataSeriesItem(sname + "(" + svalue + ")", svalue);
        item.setColor(new SolidColor(color));
        series.add(item);
        series.setName(" ");
        // Sliced items start pulled out of the pie and are also marked selected.
        if(sliced) {
        	item.setSliced(true);
        	item.setSelected(true);
        }
        return this;
    }

    @Override
    public Chart build() {
        // Reuses the column builder's 3D helper, so 3D applies only if set3D(true) ran before
        // build().
        ColumnChartBuilder.getInitOptions3D(chart3D, conf);
        final PlotOptionsPie plotOptions = new PlotOptionsPie();
        plotOptions.setCursor(Cursor.POINTER);
        plotOptions.setSize("70%");
        DataLabels s = new DataLabels();
        s.setDistance(15);
        s.setConnectorPadding(0);
        s.setColor(SolidColor.DIMGREY);
        plotOptions.setDataLabels(s);
        plotOptions.setStartAngle(45);
        // Without an inner size the pie stays solid; a value such as 50% cuts a hole and makes a
        // donut.
        if(innerSize != null) {
            plotOptions.setInnerSize(innerSize);
        }
        conf.setPlotOptions(plotOptions);
        chart.drawChart(conf);
        return chart;
    }

}
