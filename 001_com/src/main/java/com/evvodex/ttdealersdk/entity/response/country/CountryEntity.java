/*
 * Country record holding an array of CountryList entries plus a name and code that have no setters
 * and stay null unless filled from outside.
 */
package com.evvodex.ttdealersdk.entity.response.country;

public class CountryEntity {
    private CountryList[] SimpleGeoName;

    String name;
    String code;

    public CountryList[] getSimpleGeoName() {
        return SimpleGeoName;
    }

    public void setSimpleGeoName(CountryList[] SimpleGeoName) {
        this.SimpleGeoName = SimpleGeoName;
    }

    public String getName() {
        return name;
    }


    public String getCode() {
        return code;
    }


}
