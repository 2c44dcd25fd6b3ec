/*
 * Tests for null or empty strings and splits on a literal delimiter.
 */
package dataq.util;

import java.util.regex.Pattern;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String[] split(String s, String delimiter) {
        // Pattern.quote makes "." or "|" literal. Trailing empty parts are dropped, so "a,b,"
        // gives two.
        String[] parts = s.split(Pattern.quote(delimiter));
        for (int i = 0; i < parts.length; i++)
            parts[i] = parts[i].trim();
        return parts;
    }
}
