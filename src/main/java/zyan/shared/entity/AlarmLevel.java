/*
 * Three alarm severities, each pairing a Chinese description with a numeric level from 1 to 3.
 * Both parse and parseByLevel fall back to LEVEL2 for anything they don't recognise.
 */
package zyan.shared.entity;

public enum AlarmLevel {
	LEVEL1("严重",1),LEVEL2("较重",2),LEVEL3("一般",3);
	private String desc;
	/**
	 * The default of 2 is always replaced by the constructor's argument.
	 */
	private int level=2;
	AlarmLevel(String desc,int level){
		this.desc=desc;
		this.level= level;
	}
	/**
	 * Accepts either the description or the digit. Null or unknown text matches none of the
	 * literals and gives LEVEL2.
	 */
	public static AlarmLevel parse(String strLevel) {
		if("严重".equalsIgnoreCase(strLevel) || "1".equalsIgnoreCase(strLevel)) {
			return LEVEL1;
		}
		if("较重".equalsIgnoreCase(strLevel) || "2".equalsIgnoreCase(strLevel)) {
			return LEVEL2;
		}
		if("一般".equalsIgnoreCase(strLevel) || "3".equalsIgnoreCase(strLevel)) {
			return LEVEL3;
		}
		return LEVEL2;
	}
	
	public static AlarmLevel parseByLevel(int level) {
		if(level== 1) return LEVEL1;
		if(level== 2) return LEVEL2;
		if(level== 3) return LEVEL3;
		return LEVEL2;
	}
	
	/**
	 * Returns the constant's name, such as "LEVEL1", not its description.
	 */
	public String getName() {
		return this.toString();
	}
	public String getDescription() {
		return desc;
	}
	public int getLevel() {
		return level;
	}
	
	
}
