/*
 * Country name and code with getters only. Both stay null unless set from outside the class.
 */
package com.evvodex.ttdealersdk.entity.response.geolocation;

public class CountryEntity {
    String name;
    String code;

    public String getName() {
        return name;
    }


    public String getCode() {
        return code;
    }


}
