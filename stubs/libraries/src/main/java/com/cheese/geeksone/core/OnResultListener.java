// Stand-in for the geeksone HTTP client library (com.cheese.geeksone.core), which no reachable
// registry serves: the result callback of one request.
package com.cheese.geeksone.core;

public interface OnResultListener {
    void OnResult(Boolean result, Container container, Geeksone geeksone, Exception error);
}
