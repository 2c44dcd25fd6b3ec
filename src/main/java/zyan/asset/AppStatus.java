/*
 * Asset status constants; values() returns a new array in declaration order.
 */
package zyan.asset;

public class AppStatus {

  public static final String NEW = "新增";
  public static final String RUNNING = "运行";
  public static final String OFFLINE = "下线";

  public static String[] values() {
    return new String[]{NEW, RUNNING, OFFLINE};
  }
}
