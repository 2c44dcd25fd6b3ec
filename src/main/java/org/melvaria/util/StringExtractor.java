package org.melvaria.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The number found in a text such as "12.5 元" (0 when there is none). */
public class StringExtractor {
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    public static int parseInt(String s) {
        return (int) parseDouble(s);
    }

    public static double parseDouble(String s) {
        Matcher m = NUMBER.matcher(s == null ? "" : s);
        return m.find() ? Double.parseDouble(m.group()) : 0;
    }
}
