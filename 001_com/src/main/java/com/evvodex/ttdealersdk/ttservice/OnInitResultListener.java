package com.evvodex.ttdealersdk.ttservice;

public interface OnInitResultListener {
    /**
     * message is the server's text and may be empty.
     */
    void onInitResult(boolean isSuccess, String message);
}
