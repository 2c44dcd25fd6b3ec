/*
 * Wraps an epoch-millisecond instant and converts to and from wall-clock time in the JVM's default
 * zone, using the yyyy-MM-dd HH:mm:ss pattern. Each field getter converts afresh from the stored
 * milliseconds.
 */
package dataq.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public class DateTime {
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final long millis;

    private DateTime(long millis) {
        this.millis = millis;
    }

    public static DateTime now() {
        return new DateTime(System.currentTimeMillis());
    }

    public static DateTime fromMiliSeconds(long millis) {
        return new DateTime(millis);
    }

    public static DateTime parse(String s) {
        // Trimmed text is read as local time in the default zone, and text off the pattern throws
        // DateTimeParseException. A time inside a daylight-saving gap is shifted forward.
        return new DateTime(LocalDateTime.parse(s.trim(), FORMAT).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    public static String formatNow() {
        return now().format();
    }

    public static int seconds(DateTime a, DateTime b) {
        // a minus b, truncated toward zero: 2500 ms gives 2 and -2500 gives -2. Gaps beyond about
        // 68 years overflow the int cast.
        return (int) ((a.millis - b.millis) / 1000);
    }

    public static int elapsedSeconds(DateTime from) {
        return seconds(now(), from);
    }

    private LocalDateTime local() {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }

    public long seconds() {
        // Truncates toward zero, so -1500 ms gives -1, not -2.
        return millis / 1000;
    }

    public long milliSeconds() {
        return millis;
    }

    public String format() {
        return local().format(FORMAT);
    }

    public String formatDate() {
        return local().toLocalDate().toString();
    }

    public int getYear() { return local().getYear(); }

    public int getMonth() { return local().getMonthValue(); }

    public int getDay() { return local().getDayOfMonth(); }

    public int getHour() { return local().getHour(); }

    public int getMinute() { return local().getMinute(); }

    public int getSecond() { return local().getSecond(); }

    @Override
    public String toString() {
        return format();
    }
}
