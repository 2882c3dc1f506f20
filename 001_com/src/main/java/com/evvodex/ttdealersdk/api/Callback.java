/*
 * Generic async result listener; onFailure carries no error detail.
 */
package com.evvodex.ttdealersdk.api;

public interface Callback<T> {
    void onSuccess(T response);
    void onFailure();
}
