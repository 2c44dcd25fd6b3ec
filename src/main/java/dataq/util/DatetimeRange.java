/*
 * Holds an earliest and a latest DateTime as given, with no ordering or null checks.
 */
package dataq.util;

public class DatetimeRange {
    private final DateTime min;
    private final DateTime max;

    public DatetimeRange(DateTime min, DateTime max) {
        this.min = min;
        this.max = max;
    }

    public DateTime getMinDateTime() {
        return min;
    }

    public DateTime getMaxDateTime() {
        return max;
    }
}
