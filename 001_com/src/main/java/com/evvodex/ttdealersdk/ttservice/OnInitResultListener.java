package com.evvodex.ttdealersdk.ttservice;

public interface OnInitResultListener {
    /**
     * message is the server's text, or the SDK's own when the server was not reached or the device
     * is offline; it may be empty.
     */
    void onInitResult(boolean isSuccess, String message);
}
