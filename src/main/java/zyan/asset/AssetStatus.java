/*
 * Status captions are kept as string constants; values() returns a new array of all five in
 * declaration order.
 */
package zyan.asset;

public class AssetStatus {
    public final static String   NEW        = "新增";
    public final static String   READY      = "就绪";
    public final static String   RUNNING    = "运行";
    public final static String   MAINTAIN   = "维护";
    public final static String   DEAD       = "报废";

    public static String[] values(){
        return new String[]{NEW,READY,RUNNING,MAINTAIN,DEAD};
    }
}
