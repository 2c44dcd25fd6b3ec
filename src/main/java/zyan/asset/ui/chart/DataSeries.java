/*
 * Holds one named series of values keyed by category text. A LinkedHashMap keeps them in insertion
 * order, so getCategory() and getValues() come out aligned. interpolationByDay rebuilds day-keyed
 * series onto a full run of days taken from a range, filling missing days with 0.
 */
package zyan.asset.ui.chart;

import dataq.util.DatetimeRange;
import dataq.util.YmdUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSeries {
    private String name;
    private Map<String, DataPoint> dataMap;

    DataSeries() {
    	dataMap = new LinkedHashMap<>();
    }

    /**
     * A null range returns the input array itself. Otherwise each series is copied onto the days
     * that YmdUtil.getBetweenDates yields: if those are d1, d2 and d3 and the series has only d2
     * at 5, the copy holds 0, 5, 0. Points outside the range are dropped.
     */
    public static DataSeries[] interpolationByDay(DataSeries[] dslist, DatetimeRange range) {
        if(range == null) {
            return dslist;
        }
    	String minDate = range.getMinDateTime().formatDate();
    	String maxDate = range.getMaxDateTime().formatDate();
    	
    	List<DataSeries> retlist = new ArrayList<>();
    	for(DataSeries ds : dslist){
    		DataSeries newds = new DataSeries();
    		newds.setName(ds.getName());
    		for(String strDay : YmdUtil.getBetweenDates(minDate, maxDate)){
    			Number v = ds.getValue(strDay);
    			if(v == null){
    				newds.addPoint(strDay, 0);
    			}else{
    				newds.addPoint(strDay, v);
    			}
    		}
        	retlist.add(newds);
    	}
    	return retlist.toArray(new DataSeries[0]);
    }
    
    /**
     * Reusing a name replaces the old point's value but keeps its first position, as with any
     * LinkedHashMap key.
     */
    public void addPoint(String name, Number value) {
        dataMap.put(name, new DataPoint(name, value));
    }
    
    public Number getValue(String name){
    	DataPoint p = dataMap.get(name);
    	if(p == null){
    		return null;
    	}
    	return p.getValue();
    }
    

    public String[] getCategory() {
        return dataMap.keySet().toArray(new String[0]);
    }
    
    public Number[] getValues() {
    	List<Number> list = new ArrayList<>();
    	for(DataPoint p : dataMap.values()) {
    		list.add(p.getValue());
    	}
    	return list.toArray(new Number[0]);
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    private static class DataPoint{
        private String name;
        private Number value;
        
        public DataPoint(String name, Number value) {
            this.name = name;
            this.value = value;
        }
        
        public String getName() {
            return name;
        }
        
        public void setName(String name) {
            this.name = name;
        }
        
        public Number getValue() {
            return value;
        }
        
        public void setValue(Number value) {
            this.value = value;
        }
        
    }


}
