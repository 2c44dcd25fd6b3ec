/*
 * Checks the chart builders and data helpers through their output, read through the stub Chart's
 * text form. Each expected string is title, optional subtitle, an "x:" category line and one line
 * per series. Two tests build data from a literal two-row query and from raw date strings, then
 * check the derived categories, values and day-by-day gap filling. DataSeries here is the
 * package's own class, not the Vaadin model one.
 */
package zyan.asset.ui.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.vaadin.addon.charts.model.style.SolidColor;

import dataq.core.jdbc.DBAccess;
import dataq.util.DateTime;
import dataq.util.DatetimeRange;

import org.junit.Test;

public class ChartBuildersTest {

    @Test
    public void buildersDrawTheirTitlesCategoriesAndSeries() {
        String[] months = {"一月", "二月"};
        // The y title and 3D setting leave no trace in the text; only titles, categories and
        // series do.
        assertEquals("收入\n2024\nx: 一月, 二月\n北京: 1, 2\n上海: 3, 4\n", new ColumnChartBuilder(true).setTitle("收入").setSubtitle("2024")
                .setCategories(months).addYtitle("元").addDataSeries("北京", new Number[]{1, 2}).addDataSeries("上海", new Number[]{3, 4})
                .set3D(true).build().getValue());
        assertEquals("趋势\nx: 一月, 二月\n告警: 5, 6\n", new LineChartBuilder().setTitle("趋势").setCategories(months)
                .addYtitle("次").addDataSeries("告警", new Number[]{5, 6}).set3D(true).build().getValue());
        // Pie points show as name(value) followed by the value, and the line has no x-axis.
        assertEquals("占比\n : 甲(3) 3, 乙(5) 5\n", new PieChartBuilder().setTitle("占比").setInnerSize("50%")
                .addDataItem("甲", 3, "#ff0000").addDataItem("乙", 5, true, "#00ff00").build().getValue());
        // Min, max, band, step and y title are not part of the text, so only title, subtitle and
        // the single value are checked.
        assertEquals("CPU\n%\ncpu: 42\n", new GaugeChartBuilder().setTitle("CPU").setSubtitle("%").setMin(0).setMax(100)
                .addBand(0, 80, new SolidColor("#55bf3b")).setStep(2).setYTitle("%").addDataSeries("cpu", new Number[]{42}).build().getValue());
        assertEquals("内存\nmem: 7\n", new SolidGaugeChartBuilder().setTitle("内存").setMin(0).setMax(16)
                .addStop(0.9f, new SolidColor("#df5353")).addDataSeries("mem", new Number[]{7}).build().getValue());
    }

    @Test
    public void categoryHelperTurnsRecordsIntoSeriesAndInterpolationFillsMissingDaysWithZero() throws Exception {
        DBAccess db = new DBAccess("alarmdb-mysql");
        // The UNION of literals gives two rows without touching any table. The connection is
        // closed right after, so the helper works on rows it already holds.
        CategoryChartHelper helper = new CategoryChartHelper(db.queryForRecordset(
                "SELECT DATE('2024-03-01') AS d, 'a' AS c, 2.5 AS v UNION ALL SELECT DATE('2024-03-03'), 'b', 4"));
        db.close();
        assertEquals(2, helper.getNumOfPoints());
        assertArrayEquals(new String[]{"a", "b"}, helper.createCategory("c"));
        // Arrays are compared with Number.equals, so the integer literal 4 must come back as the
        // Double 4.0.
        assertArrayEquals(new Number[]{2.5, 4.0}, helper.createDataSeries("v"));
        DataSeries byName = helper.createDataSeries("c", "v");
        assertArrayEquals(new String[]{"a", "b"}, byName.getCategory());
        assertArrayEquals(new Number[]{2.5, 4.0}, byName.getValues());

        // Categories come out as yyyy-MM-dd day strings. The name is set by hand so that a later
        // check can confirm interpolation keeps it.
        DataSeries[] byDay = helper.createDayDataSeriesList("d", new String[]{"v"});
        byDay[0].setName("v");
        assertArrayEquals(new String[]{"2024-03-01", "2024-03-03"}, byDay[0].getCategory());
        // The range runs from 2024-02-29 08:00 to 2024-03-04 23:00, which spans five calendar days
        // whatever the hours. The three days with no row get 0, an Integer, beside the Double
        // values.
        DataSeries[] filled = DataSeries.interpolationByDay(byDay, new DatetimeRange(
                DateTime.parse("2024-02-29 08:00:00"), DateTime.parse("2024-03-04 23:00:00")));
        assertArrayEquals(new String[]{"2024-02-29", "2024-03-01", "2024-03-02", "2024-03-03", "2024-03-04"}, filled[0].getCategory());
        assertArrayEquals(new Number[]{0, 2.5, 0, 4.0, 0}, filled[0].getValues());
        assertEquals("v", filled[0].getName());
        // A null range returns the very array passed in, unchanged.
        assertSame(byDay, DataSeries.interpolationByDay(byDay, null));
    }

    @Test
    public void dataSeriesHelperSortsItsDatesWithZeroValues() {
        // These yyyy-MM-dd strings sort the same as text and as dates, so plain ordering gives
        // chronological order.
        DataSeriesHelper helper = new DataSeriesHelper(new String[]{"2024-03-02", "2023-12-31", "2024-01-15"});
        assertArrayEquals(new String[]{"2023-12-31", "2024-01-15", "2024-03-02"}, helper.createCategories());
        assertArrayEquals(new Number[]{0, 0, 0}, helper.createDataSeries());
    }
}
