package zyan.asset.entity;

/**
 * Maintenance log entry built with chained setters. All fields are kept as plain strings.
 */
public class MaintenanceRecord {
    private String assetNo;
    private String operator;
    private String date;
    private String content;

    public static MaintenanceRecord create() {
        return new MaintenanceRecord();
    }

    /**
     * A null or blank operator reads as "无", so the operator that AssetMaintainLogAdd writes is
     * never blank.
     */
    public String getOperator() {
        return operator == null || operator.trim().isEmpty()? "无": operator;
    }

    public MaintenanceRecord setOperator(String operator) {
        this.operator = operator;
        return this;
    }

    public String getDate() {
        return date;
    }

    public MaintenanceRecord setDate(String date) {
        this.date = date;
        return this;
    }

    public String getAssetNo() {
        return assetNo;
    }

    public MaintenanceRecord setAssetNo(String assetNo) {
        this.assetNo = assetNo;
        return this;
    }

    public String getContent() {
        return content;
    }

    public MaintenanceRecord setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Prints the raw operator field, without the "无" substitution.
     */
    @Override
    public String toString() {
        return "MaintenanceRecord{" +
                "operator='" + operator + '\'' +
                ", date='" + date + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
