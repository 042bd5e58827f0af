/*
 * Performs blocking HTTP POST and GET requests and hands results back through caller-supplied
 * objects rather than a return value. The response body is appended to bufferStream. On status
 * 200, resultMap gets success "true" and the status. A POST whose response stream throws
 * FileNotFoundException gets success "false" and the status. Every other outcome leaves resultMap
 * untouched, and neither method throws. On Android both block on network I/O, so they cannot be
 * called from the main thread.
 */
package net.torvora.bubblepuzzle;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class URLLoader {
    private static final String DEBUG_TAG = "URLLoader";

    /**
     * Bytes are appended to bufferStream, so a reused stream keeps whatever it held before.
     */
    public void processPostRequest(String urlString, String postBody, HashMap<String, String> resultMap, ByteArrayOutputStream bufferStream) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
                urlConnection.setDoOutput(true);
                // The body goes as its UTF-8 bytes, with their count as the fixed length.
                byte[] body = postBody.getBytes(StandardCharsets.UTF_8);
                urlConnection.setFixedLengthStreamingMode(body.length);
                urlConnection.setRequestMethod("POST");
                // Both limits are 10000 ms: one for connecting and one for each read.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.write(body);
                wr.flush();
                wr.close();

                // For a 404 or 410 status, getInputStream throws FileNotFoundException, which
                // jumps to the catch below before anything is written to bufferStream.
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                int statusCode = urlConnection.getResponseCode();
                byte[] buf = new byte[1024];
                // Copies chunks of up to 1024 bytes until read returns -1 at end of stream.
                int bytesRead = in.read(buf, 0, 1024);
                while (bytesRead > 0) {
                    bufferStream.write(buf, 0, bytesRead);
                    bytesRead = in.read(buf, 0, 1024);
                }
                in.close();
                // Only 200 counts as success; other non-error codes still fill bufferStream but
                // leave resultMap empty.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    resultMap.put("success", "true");
                    resultMap.put("status", ""+statusCode);
                    Log.d(DEBUG_TAG, "URL load success.");
                    Log.d(DEBUG_TAG, "loaded bytes:" + bufferStream.toByteArray().length);
                }
            } catch(FileNotFoundException e) {
                Log.d(DEBUG_TAG, "File not find in server.");
                // getResponseCode still answers after the failed getInputStream, so the error
                // status is recorded.
                int statusCode = urlConnection.getResponseCode();
                resultMap.put("success", "false");
                resultMap.put("status", ""+statusCode);
            } finally {
                // Runs on every path once the connection is open, including the
                // FileNotFoundException one.
                urlConnection.disconnect();
            }
        }catch(Exception ex) {
            // Malformed URLs, timeouts and other error statuses end here without any key in
            // resultMap.
            ex.printStackTrace();
        }
    }

    /**
     * GET counterpart of processPostRequest with default timeouts; unlike it, a
     * FileNotFoundException leaves resultMap empty.
     */
    public void processRequest(String urlString, HashMap<String, String> resultMap, ByteArrayOutputStream bufferStream) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                int statusCode = urlConnection.getResponseCode();
                byte[] buf = new byte[1024];
                int bytesRead = in.read(buf, 0, 1024);
                while (bytesRead > 0) {
                    bufferStream.write(buf, 0, bytesRead);
                    bytesRead = in.read(buf, 0, 1024);
                }
                in.close();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    resultMap.put("success", "true");
                    resultMap.put("status", ""+statusCode);
                    Log.d(DEBUG_TAG, "URL load success.");
                    Log.d(DEBUG_TAG, "loaded bytes:" + bufferStream.toByteArray().length);
                }
            } catch(FileNotFoundException e) {
                Log.d(DEBUG_TAG, "File not find in server.");
            } finally {
                urlConnection.disconnect();
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

}
