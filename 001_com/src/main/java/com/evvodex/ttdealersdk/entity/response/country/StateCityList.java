/*
 * Leaf entry of the country tree, with the same CountryCode, FCode, Id and Name strings as
 * CountryList but no Children field, so nesting stops here. Each field stays null until set.
 */
package com.evvodex.ttdealersdk.entity.response.country;

public class StateCityList {

    private String CountryCode, FCode, Id, Name;

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String CountryCode) {
        this.CountryCode = CountryCode;
    }

    public String getFCode() {
        return FCode;
    }

    public void setFCode(String FCode) {
        this.FCode = FCode;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
