package zyan.asset.entity;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

public class OpLog {
    private String AssetNo;
    private Date time;
    private String operator;
    private String type;
    private String log;

    public static OpLog create() {
        return new OpLog();
    }

    public String getAssetNo() {
        return AssetNo;
    }

    public OpLog setAssetNo(String assetNo) {
        AssetNo = assetNo;
        return this;
    }

    public Date getTime() {
        return time;
    }

    public OpLog setTime(Date time) {
        this.time = time;
        return this;
    }

    /**
     * Formats in the system default time zone and needs time to be set. Fields are not
     * zero-padded, so a minute of 7 prints as "7", not "07".
     */
    public String getTimeString() {
        LocalDateTime time = LocalDateTime.ofInstant(this.time.toInstant(), ZoneId.systemDefault());
        return time.getYear() + "-" + time.getMonthValue() + "-" + time.getDayOfMonth()
                + " " + time.getHour() + ":" + time.getMinute() + ":" + time.getSecond();
    }

    /**
     * A null or blank operator reads as "未填写".
     */
    public String getOperator() {
        return operator == null || operator.trim().isEmpty()? "未填写": operator;
    }

    public OpLog setOperator(String operator) {
        this.operator = operator;
        return this;
    }

    public String getType() {
        return type;
    }

    public OpLog setType(String type) {
        this.type = type;
        return this;
    }

    public String getLog() {
        return log;
    }

    public OpLog setLog(String log) {
        this.log = log;
        return this;
    }
}
