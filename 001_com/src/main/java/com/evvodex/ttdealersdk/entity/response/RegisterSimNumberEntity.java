/*
 * Carries the SIM number from a response. getSimNumber turns a missing value into an empty string
 * and stores it, so callers never see null.
 */
package com.evvodex.ttdealersdk.entity.response;

import androidx.annotation.NonNull;

import com.evvodex.ttdealersdk.entity.BaseResp;

public class RegisterSimNumberEntity extends BaseResp {

    String simNumber;

    @NonNull
    public String getSimNumber() {
        if(simNumber == null ){ simNumber = ""; }
        return simNumber;
    }

    @NonNull
    public RegisterSimNumberEntity setSimNumber(@NonNull String simNumber) {
        this.simNumber = simNumber;
        return this;
    }
}
