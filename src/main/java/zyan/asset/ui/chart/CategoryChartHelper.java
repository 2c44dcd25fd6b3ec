/*
 * Turns the rows of one Recordset into chart inputs: parallel category and value arrays, or keyed
 * DataSeries objects. Every method walks recordSet.getRecords() in the same order, so arrays built
 * from it line up index by index. The day variants key each point by the record's date so that
 * DataSeries.interpolationByDay can fill in the missing days.
 */
package zyan.asset.ui.chart;

import dataq.core.data.schema.Record;
import dataq.core.data.schema.Recordset;
import dataq.util.DateTime;

import java.util.ArrayList;
import java.util.List;

public class CategoryChartHelper {

    private Recordset recordSet;

    public CategoryChartHelper(Recordset rset) {
        this.recordSet = rset;
    }

    public int getNumOfPoints() {
        return recordSet.size();
    }

    /**
     * Keys each point by the date text of the category field, so two records on the same day share
     * one key and the later record's value replaces the earlier one. The field must hold a
     * DateTime, or the cast fails.
     */
    private DataSeries createDayDataSeries(String categoryField, String valueField) {
        DataSeries ds = new DataSeries();
        for (Record rec : recordSet.getRecords()) {
            DateTime tm = (DateTime) rec.getObject(categoryField);
            ds.addPoint(tm.formatDate(), rec.getDouble(valueField));
        }
        return ds;
    }

    public DataSeries[] createDayDataSeriesList(String categoryField, String[] valueFields) {
        List<DataSeries> dslist = new ArrayList<>();
        for (String valueField : valueFields) {
            dslist.add(createDayDataSeries(categoryField, valueField));
        }
        return dslist.toArray(new DataSeries[0]);
    }

    public DataSeries createDataSeries(String categoryField, String valueField) {
        DataSeries ds = new DataSeries();
        for (Record rec : recordSet.getRecords()) {
            ds.addPoint(rec.getString(categoryField), rec.getDouble(valueField));
        }
        return ds;
    }

    public String[] createCategory(String fieldName) {
        List<String> list = new ArrayList<>();
        for (Record rec : recordSet.getRecords()) {
            list.add(rec.getString(fieldName));
        }
        return list.toArray(new String[0]);
    }

    public Number[] createDataSeries(String fieldName) {
        List<Number> list = new ArrayList<>();
        for (Record rec : recordSet.getRecords()) {
            list.add(rec.getDouble(fieldName));
        }
        return list.toArray(new Number[0]);
    }
}
