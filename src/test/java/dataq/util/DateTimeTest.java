/*
 * Checks DateTime parsing, formatting, field access and arithmetic on a leap day, and that parse
 * rejects any other layout.
 */
package dataq.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class DateTimeTest {
    @Test
    public void parseAndFormat() {
        // The trailing newline is accepted and does not reach the formatted text.
        DateTime t = DateTime.parse("2024-02-29 23:59:58\n");
        assertEquals("2024-02-29 23:59:58", t.format());
        assertEquals("2024-02-29 23:59:58", t.toString());
        assertEquals("2024-02-29", t.formatDate());
        assertEquals(2024, t.getYear());
        assertEquals(2, t.getMonth());
        assertEquals(29, t.getDay());
        assertEquals(23, t.getHour());
        assertEquals(59, t.getMinute());
        assertEquals(58, t.getSecond());
        assertEquals(t.milliSeconds() / 1000, t.seconds());
        // 23:59:58 plus 2000 ms crosses midnight into March 1, since 2024 has a 29 February.
        assertEquals("2024-03-01 00:00:00", DateTime.fromMiliSeconds(t.milliSeconds() + 2000).format());
        // seconds(a, b) is a minus b: 23:59:58 minus the next midnight is -2.
        assertEquals(-2, DateTime.seconds(t, DateTime.parse("2024-03-01 00:00:00")));
    }

    @Test(expected = RuntimeException.class)
    public void parseRefusesOtherForms() {
        DateTime.parse("2024/02/29 23:59");
    }
}
