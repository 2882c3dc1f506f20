// Stand-in for the geeksone HTTP client library (com.cheese.geeksone.core), which no reachable
// registry serves. It sends the request with HttpURLConnection on a background thread and calls the
// listeners on the main thread; getClazz parses the last response body with Gson.
package com.cheese.geeksone.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Geeksone {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "geeksone");
        t.setDaemon(true);
        return t;
    });

    private final String contentType;
    private int readTimeout;
    private int connectTimeout;
    private OnGlobalListener globalListener;
    private volatile String body;

    public Geeksone(String contentType) {
        this.contentType = contentType;
    }

    public Geeksone setTimeout(int readTimeoutMs, int connectTimeoutMs) {
        this.readTimeout = readTimeoutMs;
        this.connectTimeout = connectTimeoutMs;
        return this;
    }

    public Geeksone setOnGlobalListener(OnGlobalListener listener) {
        this.globalListener = listener;
        return this;
    }

    public void GET(Container container) {
        send("GET", container);
    }

    public void POST(Container container) {
        send("POST", container);
    }

    /** Parses the body of the last response; null when there was none. */
    public <T> T getClazz(Class<T> clazz) {
        return body == null ? null : new Gson().fromJson(body, clazz);
    }

    private void send(final String method, final Container container) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Exception error = null;
            boolean ok = false;
            try {
                ok = execute(method, container);
            } catch (Exception e) {
                error = e;
            }
            final boolean result = ok;
            final Exception failure = error;
            main.post(() -> {
                if (globalListener != null) {
                    globalListener.OnGlobalListener(container, Geeksone.this);
                }
                if (container.onResult != null) {
                    container.onResult.OnResult(result, container, Geeksone.this, failure);
                }
            });
        });
    }

    private boolean execute(String method, Container container) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(container.url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);
            connection.setRequestProperty("Content-Type", contentType);
            if (container.headers != null) {
                for (Map.Entry<String, String> header : container.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if ("POST".equals(method)) {
                Object requestBody = container.requestBody;
                String text = requestBody instanceof JSONObject ? requestBody.toString() : new Gson().toJson(requestBody);
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(text.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            body = in == null ? null : read(in);
            return code >= 200 && code < 300;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = input.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
