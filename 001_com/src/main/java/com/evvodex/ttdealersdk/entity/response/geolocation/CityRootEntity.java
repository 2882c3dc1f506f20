/*
 * Wraps the RECORDS array of CityEntity and returns it without copying.
 */
package com.evvodex.ttdealersdk.entity.response.geolocation;

public class CityRootEntity {
    CityEntity[] RECORDS;

    public CityEntity[] getCityEntity() {
        return RECORDS;
    }
}
