/*
 * Carries a response's valid flag, which reads false when never set.
 */
package com.evvodex.ttdealersdk.entity.response;

import com.evvodex.ttdealersdk.entity.BaseResp;

public class OkDocEntity extends BaseResp {
    boolean valid;

    public boolean isValidDocument(){
        return valid;
    }
}
