/*
 * Sends a form-encoded body by HTTP POST on the calling thread and reports the outcome to the
 * callback. It writes the body as UTF-8, reads the whole response and decodes it as UTF-8. Any
 * IOException, from opening the connection through reading the reply, goes to onFailure instead of
 * being thrown.
 */
package com.talvelio.api.log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以表单 POST 上报日志
 */
class LogClient {

    void post(URL url, String body, LogCallback callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            // Closing the stream ends the request body, and getResponseCode then waits for the
            // server's status.
            out.close();
            int code = connection.getResponseCode();
            // Only 200 counts as success. Any other status, including other 2xx codes, goes to
            // onFailure with the code in its message.
            if (HttpURLConnection.HTTP_OK != code) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                response.write(buffer, 0, n);
            }
            in.close();
            callback.onSuccess(response.toString("UTF-8"));
        } catch (IOException e) {
            callback.onFailure(e);
        }
    }
}
