/*
 * Lists the ISO calendar days between two dates.
 */
package dataq.util;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class YmdUtil {
    /** yyyy-MM-dd days from min to max, both included. */
    public static String[] getBetweenDates(String min, String max) {
        List<String> days = new ArrayList<>();
        LocalDate end = LocalDate.parse(max);
        // Equal bounds give one day and a min after max gives an empty array. Unparseable input
        // throws DateTimeParseException.
        for (LocalDate d = LocalDate.parse(min); !d.isAfter(end); d = d.plusDays(1))
            days.add(d.toString());
        return days.toArray(new String[0]);
    }
}
