package com.evvodex.ttdealersdk.entity;

/**
 * Common part of every server reply, filled by Gson: the outcome flag, the server's message and
 * its code.
 */
public class BaseResp {

    boolean resultCode;
    String message;
    String code;

    public boolean getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }
}
