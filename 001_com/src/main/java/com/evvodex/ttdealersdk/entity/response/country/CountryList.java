/*
 * One entry of a country's SimpleGeoName array, with CountryCode, FCode, Id and Name strings.
 * Children points to a StateCityEntity whose own SimpleGeoName array lists the next level down, so
 * CountryEntity, CountryList, StateCityEntity and StateCityList nest as one tree. Every field is
 * null until its setter runs.
 */
package com.evvodex.ttdealersdk.entity.response.country;

public class CountryList {
    private String CountryCode, FCode, Id, Name;
    private StateCityEntity Children;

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

    public StateCityEntity getChildren() {
        return Children;
    }

    public void setChildren(StateCityEntity Children) {
        this.Children = Children;
    }
}
