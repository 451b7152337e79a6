/*
 * Fetches a URL's body as UTF-8 text, with one timeout in milliseconds for both connecting and
 * reading. An HTTP error status also makes getInputStream throw, so it ends in the same logged
 * empty string, and callers can't tell a failure from an empty body.
 */
package com.velrelia.sdk;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DHttpClient {
    private static final String TAG = "crazyDHttpClient";

    // GET the url; answers the body, or "" on any failure
    public static String get(String url, int timeout) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Log.e(TAG, "get " + url + " failed: " + e);
            return "";
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
