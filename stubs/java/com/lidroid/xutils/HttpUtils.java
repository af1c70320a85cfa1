/*
 * Stand-in for xUtils 2's HttpUtils, which no registry serves: sends GET and POST requests
 * (form or multipart bodies) on a background thread through HttpURLConnection and delivers the
 * callbacks on the main thread. Only the members the app calls.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int TIMEOUT_MS = 15000;

    /** No cache here: every request goes to the server. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
                                   final RequestParams params, final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        callBack.onStart();
        // onLoading is never called. xUtils reports upload and download progress through it.
        handler.setFuture(EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = execute(method, url, params);
                    deliver(handler, new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>((T) body));
                        }
                    });
                } catch (final HttpException e) {
                    deliver(handler, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        }));
        return handler;
    }

    private static void deliver(final HttpHandler<?> handler, final Runnable callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    callback.run();
                }
            }
        });
    }

    private static String execute(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws HttpException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST && params != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", params.getContentType());
                OutputStream out = connection.getOutputStream();
                params.writeBody(out);
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : readAll(in);
            if (status >= 300) {
                // The message is the response body, and this stub's HttpException drops the status
                // code. xUtils gives the reason phrase and keeps the code.
                throw new HttpException(status, body);
            }
            return body;
        } catch (IOException e) {
            // A network failure ends the request at once. xUtils retries failed requests by
            // default.
            throw new HttpException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
