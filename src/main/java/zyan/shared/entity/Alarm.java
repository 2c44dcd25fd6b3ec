/*
 * Entity for an alarm raised against a host or task, with mostly plain getter and setter pairs. It
 * also derives several values from its fields: a health deduction from a fixed table, confirmed
 * and closed states, elapsed seconds, shortened content, a level description and a source digest.
 * Times are kept as strings and parsed by DateTime only when an elapsed value is asked for.
 */
package zyan.shared.entity;

import dataq.util.DateTime;
import dataq.util.MD5Util;
import dataq.util.RandomUtil;
import dataq.util.StringUtil;

public class Alarm implements HasId{

	private String createTime;
	private String alarmSource;
	private String id;
	private String alarmTime;
	private String host;
	private String task;
	private String closeTime;
	private int alarmElapsed;
	private int alarmCount;
	private String confirmOpr;
	private String confirmTime;
	private int level;
	private String alarmType;
	private String content;
	private int healthDeduction;
	private boolean downFlag;
	private String cityName;
	private String provinceName; 
	private String ip;
	private String appName;
	private String hostType;
	private String companyType;
	private String machineName;
	
	/**
	 * Lookup table over the two levels, for example metric 2 with alarm 3 gives 3 and metric 1
	 * with alarm 1 gives 15. Any pair not listed, such as metric 1 with alarm 3, falls through to
	 * 5.
	 */
	public static int computeHealthDeduction(int metricLevel,int alarmLevel) {
		if(metricLevel== 1) {
			if(alarmLevel == 1) return 15;
			if(alarmLevel == 2) return 10;			
		}
		if(metricLevel== 2) {
			if(alarmLevel == 2) return 5;
			if(alarmLevel == 3) return 3;			
		}
		if(metricLevel== 3) {
			if(alarmLevel == 2) return 5;
			if(alarmLevel == 3) return 1;			
		}
		return 5;
	}
	
	
	private String getClosedInTime() {
		if(!isClosed()) {
			return "未关闭";
		}
		return RandomUtil.nextObject(new String[] {"关闭及时","关闭不及时"});
	}
	private String getConfirmedInTime() {
		if(!isConfirmed()) {
			return "未确认";
		}
		return RandomUtil.nextObject(new String[] {"确认及时","确认不及时"});
	}
	
	public int getAlarmElapsed() {
		return alarmElapsed;
	}
	/**
	 * Returns this so calls can be chained, unlike the other setters here.
	 */
	public Alarm setAlarmElapsed(int alarmElapsed) {
		this.alarmElapsed = alarmElapsed;
		return this;
	}
	public String getStringInTime() {
		return getConfirmedInTime()+"-"+getClosedInTime();		
	}  
	public String getMachineName() {
		return machineName;
	}
	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}
	/**
	 * Either a confirm time or a confirming operator is enough to count as confirmed.
	 */
	public boolean isConfirmed() {
		return confirmTime!= null || confirmOpr !=null;
	}
	/**
	 * Only a null close time counts as open, so an empty string here counts as closed.
	 */
	public boolean isClosed() {
		return closeTime!= null;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	/**
	 * Content of 12 characters gives the first 10 plus "...", which is 13 in all. Content of 10
	 * characters or fewer is returned unchanged.
	 */
	public String getShortContent() {
		if(content== null) return null;
		if(content.length()<= 10) return content;
		return content.substring(0, 10)+"...";
	}

	/**
	 * Closed alarms measure from creation to close, and open ones from creation to now. An empty
	 * close time takes the open branch, even though isClosed treats it as closed. A negative
	 * result is raised to 0.
	 */
	public int getElapsedSeconds() {
		DateTime createTime= DateTime.parse(getCreateTime());
		if(!StringUtil.isEmpty(this.closeTime)) {
			DateTime closeTime= DateTime.parse(getCloseTime());
			int d= DateTime.seconds(closeTime, createTime);
			return d>0?d:0;
		}
		int d= DateTime.elapsedSeconds(createTime);
		return  d>0?d:0;		
	}
	
	/**
	 * Measures from the alarm time rather than the create time, and is not raised to 0 as
	 * getElapsedSeconds is.
	 */
	public int getLastElapsedSeconds() {
		DateTime dt = DateTime.parse(getAlarmTime());
		return DateTime.elapsedSeconds(dt);
	}
	
	/**
	 * Levels outside 1 to 3 show the LEVEL2 description, because parseByLevel falls back to it.
	 */
	public String getStringLevel() {
		return AlarmLevel.parseByLevel(getLevel()).getDescription();
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	/**
	 * Computed each time as the MD5 of host, city name and task joined together, so alarms sharing
	 * those three values share a source. A null part joins as the text "null".
	 */
	public String getAlarmSource() { 
		return MD5Util.md5(getHost()+getCityName()+getTask());
	}
	public void setAlarmSource(String alarmSource) {
		this.alarmSource = alarmSource;
	}
	public int getAlarmCount() {
		return alarmCount;
	}
	public void setAlarmCount(int alarmCount) {
		this.alarmCount = alarmCount;
	}
	@Override
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAlarmTime() {
		return alarmTime;
	}
	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getTask() {
		return task;
	}
	public void setTask(String task) {
		this.task = task;
	}
	public String getCloseTime() {
		return closeTime;
	}
	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}
	public String getConfirmOpr() {
		return confirmOpr;
	}
	public void setConfirmOpr(String confirmOpr) {
		this.confirmOpr = confirmOpr;
	}
	public String getConfirmTime() {
		return confirmTime;
	}
	public void setConfirmTime(String confirmTime) {
		this.confirmTime = confirmTime;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getHealthDeduction() {
		return healthDeduction;
	}
	public void setHealthDeduction(int healthDeduction) {
		this.healthDeduction = healthDeduction;
	}
	public boolean isDownFlag() {
		return downFlag;
	}
	public void setDownFlag(boolean downFlag) {
		this.downFlag = downFlag;
	}
	public String getAlarmType() {
		return alarmType;
	}
	public void setAlarmType(String type) {
		this.alarmType= type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getHostType() {
		return hostType;
	}
	public void setHostType(String hostType) {
		this.hostType = hostType;
	}
	public String getCompanyType() {
		return companyType;
	}
	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}
	

}
