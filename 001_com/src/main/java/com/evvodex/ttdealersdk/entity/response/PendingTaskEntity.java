/*
 * Value holder filled by chained setters, each returning this. Every field is kept as text, the
 * date included, so nothing here checks a format.
 */
package com.evvodex.ttdealersdk.entity.response;

/**
 * Summary of one stored task, handed to the host; the id goes back into submitPendingTasks.
 */
public class PendingTaskEntity {

    String id;
    String insertDate;
    String simNo;
    /**
     * Free text here, unlike TaskEntity, whose type is an int; this class does no mapping between
     * the two.
     */
    String serviceType;

    public String getId() {
        return id;
    }

    public PendingTaskEntity setId(String id) {
        this.id = id;
        return this;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public PendingTaskEntity setInsertDate(String insertDate) {
        this.insertDate = insertDate;
        return this;
    }

    public String getSimNo() {
        return simNo;
    }

    public PendingTaskEntity setSimNo(String simNo) {
        this.simNo = simNo;
        return this;
    }

    public String getServiceType() {
        return serviceType;
    }

    public PendingTaskEntity setServiceType(String serviceType) {
        this.serviceType = serviceType;
        return this;
    }
}
