/*
 * Plain holder for the outcome of one submission. Each setter stores its value and returns this,
 * so a result can be built in one chained call and then read back through the matching getters.
 */
package com.evvodex.ttdealersdk.entity.response;

/**
 * Outcome of one stored task sent to the server, handed to the host.
 */
public class OfflineTaskSubmissionEntity {

    String simNo;
    String createdDate;
    /**
     * resultCode is a primitive int, so an entity whose code was never set reads 0. This class
     * gives no meaning to any value.
     */
    int resultCode;
    /**
     * Null until set; CommonUtils.getErrorDescription turns an empty or null text into the generic
     * error string.
     */
    String errorDescription;

    public String getSimNo() {
        return simNo;
    }

    public OfflineTaskSubmissionEntity setSimNo(String simNo) {
        this.simNo = simNo;
        return this;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public OfflineTaskSubmissionEntity setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
        return this;
    }

    public int getResultCode() {
        return resultCode;
    }

    public OfflineTaskSubmissionEntity setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public OfflineTaskSubmissionEntity setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
        return this;
    }
}
