// Stand-in for the geeksone HTTP client library (com.cheese.geeksone.core), which no reachable
// registry serves: one request (URL, headers, body) and its result listener.
package com.cheese.geeksone.core;

import java.util.Map;

public class Container {

    final String url;
    Map<String, String> headers;
    Object requestBody;
    OnResultListener onResult;

    public Container(String url) {
        this.url = url;
    }

    public Container setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public Container setRequestBody(Object requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public Container setOnResult(OnResultListener onResult) {
        this.onResult = onResult;
        return this;
    }
}
