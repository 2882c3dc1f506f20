/*
 * Top-level wrapper whose getter returns the stored countries array itself, not a copy.
 */
package com.evvodex.ttdealersdk.entity.response.country;

public class CountryRootEntity {
    CountryEntity[] countries;

    public CountryEntity[] getCountryEntity() {
        return countries;
    }
}
