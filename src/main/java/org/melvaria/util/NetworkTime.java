package org.melvaria.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkTime {

    /** The time in the Date header of the website's answer to a GET, in epoch milliseconds. */
    public static long getWebsiteDatetimeActiveLong(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                connection.getResponseCode();
                return connection.getDate();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
