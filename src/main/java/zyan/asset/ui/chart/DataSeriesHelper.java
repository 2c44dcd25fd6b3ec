/*
 * Builds a zero-filled category axis. The constructor sorts the date strings, so text order
 * decides position, and maps each one to 0, with duplicates collapsing into one key. The two
 * getters return the keys and values in that same order.
 */
package zyan.asset.ui.chart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSeriesHelper {
	
	private Map<String, Number> dataMap;
	
	public DataSeriesHelper(String[] strDates){
		dataMap = new LinkedHashMap<>();
		List<String> list = new ArrayList<>(Arrays.asList(strDates));
		Collections.sort(list);
		for(String str : list){
			updateData(str, 0);
		}
	}

	private void updateData(String key, Number v){
		dataMap.put(key, v);
	}

	public String[] createCategories(){
		return dataMap.keySet().toArray(new String[0]);
	}
	
	public Number[] createDataSeries(){
		return dataMap.values().toArray(new Number[0]);
	}
	
}
