package com.evvodex.ttdealersdk.entity.response;

import androidx.annotation.NonNull;

import com.evvodex.ttdealersdk.entity.BaseResp;

/**
 * Response model holding a single msisdn value, with no setter.
 */
public class UploadEntity extends BaseResp {

    String msisdn;

    @NonNull
    public String getMsisdn() {
        // A missing msisdn is stored as an empty string, so callers never receive null.
        if(msisdn == null ){ msisdn = ""; }
        return msisdn;
    }
}
