package com.evvodex.ttdealersdk.ttservice;

import com.evvodex.ttdealersdk.entity.response.OfflineTaskSubmissionEntity;

public interface OnTaskSubmitListener {
    /**
     * Called once for each server reply; check submissionEntity's result code to tell acceptance
     * from rejection.
     */
    void onTaskSuccess(OfflineTaskSubmissionEntity submissionEntity);
    /**
     * Called when the request itself failed, the task being left stored, or when no stored task
     * was found.
     */
    void onTasksFailed(int resultCode, String message);
}
