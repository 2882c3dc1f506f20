/*
 * Wraps the countries array and returns it without copying. It is null until set.
 */
package com.evvodex.ttdealersdk.entity.response.geolocation;

public class CountryRootEntity {
    CountryEntity[] countries;

    public CountryEntity[] getCountryEntity() {
        return countries;
    }
}
