/*
 * Wraps the RECORDS array of StateEntity and returns it without copying.
 */
package com.evvodex.ttdealersdk.entity.response.geolocation;

public class StateRootEntity {
    StateEntity[] RECORDS;

    public StateEntity[] getStateEntity() {
        return RECORDS;
    }
}
