package com.evvodex.ttdealersdk.entity.response.geolocation;

/**
 * One record of City.json, tied to its state by a numeric state id.
 */
public class CityEntity {
    int StateID;
    String CityName;

    public int getStateID() {
        return StateID;
    }

    public String getCityName() {
        return CityName;
    }
}
