/*
 * Lazily creates one shared client and builds a fresh HTTP request from it on every call. Each
 * request is preset with a JSON content type, read and connect timeouts of 60000 each, and a
 * global listener that does nothing.
 */
package com.evvodex.ttdealersdk.api;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnGlobalListener;

public class ApiClient {

    private static ApiClient instance;

    private static int timeoutMs        = 60000;
    private static int connectTimeoutMs = 60000;

    /**
     * Synchronized so that concurrent first calls create only one instance; init() itself is not
     * synchronized and replaces any existing instance when called directly.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) ApiClient.init();
        return instance;
    }

    public static void init() {
        instance = new ApiClient();
    }

    public Geeksone newRequest() {
        return new Geeksone("application/json")
                .setTimeout(timeoutMs, connectTimeoutMs)
                .setOnGlobalListener(new OnGlobalListener() {
                    @Override
                    public void OnGlobalListener(Container container, Geeksone geeksone) {
                        // no global handling
                    }
                });
    }


}
