package com.evvodex.ttdealersdk.callback;

/**
 * Delivers one value once it is ready.
 */
public interface Callback<T> {
    void onResult(T value);
}
