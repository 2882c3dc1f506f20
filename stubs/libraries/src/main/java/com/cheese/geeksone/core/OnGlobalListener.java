// Stand-in for the geeksone HTTP client library (com.cheese.geeksone.core), which no reachable
// registry serves: called for every finished request of a client, before its own result listener.
package com.cheese.geeksone.core;

public interface OnGlobalListener {
    void OnGlobalListener(Container container, Geeksone geeksone);
}
