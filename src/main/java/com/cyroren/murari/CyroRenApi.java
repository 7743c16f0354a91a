/*
 * Builds a request URL from a base address held in NavigationActivity plus a train or PNR number.
 * It performs a blocking GET and returns the whole body as a UTF-8 string. Both public methods
 * share one fetch routine. Callers must run them off the main thread and treat any IOException as
 * a failed lookup.
 */
package com.cyroren.murari;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches pages from the rail service at the addresses that remote config gives.
 */
public class CyroRenApi {

    /** The schedule HTML of a train. */
    public static String fetchTrainScheduleHtml(String trainNo) throws IOException {
        return fetch(NavigationActivity.trainScheduleUrl, trainNo);
    }

    /** The status HTML of a PNR. */
    public static String fetchCyroRenHtml(String pnrNo) throws IOException {
        return fetch(NavigationActivity.cyroRenUrl, pnrNo);
    }

    /**
     * GETs the address followed by the URL-encoded number and reads the body as UTF-8. An answer
     * other than 200 throws.
     */
    private static String fetch(String url, String number) throws IOException {
        // Encoding keeps characters such as spaces or ampersands from breaking the address; a
        // plain digit string like 12627 passes through unchanged.
        HttpURLConnection connection = (HttpURLConnection) new URL(url + URLEncoder.encode(number, "UTF-8")).openConnection();
        connection.setConnectTimeout(NavigationActivity.connectTimeout);
        connection.setReadTimeout(NavigationActivity.readTimeout);
        try {
            // getResponseCode sends the request. For example, a 404 for an unknown number throws
            // here, and the caller turns it into a message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Rail service answered " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                // Reads in 8 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
            }
            return body.toString("UTF-8");
        } finally {
            // Runs whether the read succeeds or throws, so the connection is always released.
            connection.disconnect();
        }
    }
}
