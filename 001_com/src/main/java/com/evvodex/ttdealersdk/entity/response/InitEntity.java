package com.evvodex.ttdealersdk.entity.response;

import com.evvodex.ttdealersdk.entity.BaseResp;

/**
 * Reply of app/init: the scanning licence key and the API key.
 */
public class InitEntity extends BaseResp {

    String mircroBlinkLicenseKey;
    String apiKey;

    public String getMircroBlinkLicenseKey() {
        return mircroBlinkLicenseKey;
    }

    public String getApiKey() {
        return apiKey;
    }
}
