package com.evvodex.ttdealersdk.entity.response;

import com.evvodex.ttdealersdk.entity.BaseResp;

import java.util.List;

/**
 * Reply of app/preferNumber: the free numbers that end in the digits asked for, without the
 * leading 0.
 */
public class DesiredMSISDNListEntity extends BaseResp {

    List<String> desiredMSISDN;

    public List<String> getDesiredMSISDN() {
        return desiredMSISDN;
    }
}
