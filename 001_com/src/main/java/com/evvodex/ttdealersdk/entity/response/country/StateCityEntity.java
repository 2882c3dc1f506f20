/*
 * Holds the StateCityList array under one CountryList entry. The array is null until set.
 */
package com.evvodex.ttdealersdk.entity.response.country;

public class StateCityEntity {
    private StateCityList[] SimpleGeoName;

    public StateCityList[] getSimpleGeoName() {
        return SimpleGeoName;
    }

    public void setSimpleGeoName(StateCityList[] SimpleGeoName) {
        this.SimpleGeoName = SimpleGeoName;
    }
}
