package com.evvodex.ttdealersdk.entity.request;

/**
 * Body of app/init, serialised by Gson, so the field names are the JSON keys.
 */
public class InitRequest {

    String appId;
    String apiKey;
    String platform;

    public InitRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public InitRequest setApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public InitRequest setPlatform(String platform) {
        this.platform = platform;
        return this;
    }
}
