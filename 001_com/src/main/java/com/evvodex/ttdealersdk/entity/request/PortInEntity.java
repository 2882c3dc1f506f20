/*
 * Collects a customer's identity, address, photo and SIM details for a number port-in request, and
 * turns them into a JSON request body string. Callers fill the fields through chained setters,
 * then call getJSON with a number prefix and a dealer code. getJSON reads the fields through the
 * getters, fills in a fallback email, splits the full name, and builds either one top-level SIM
 * entry or a list of port-in entries. It also writes back into the object: it sets Last8Digit and
 * prefixes short SIM numbers in the stored entries. Any exception while building makes it return
 * null.
 */
package com.evvodex.ttdealersdk.entity.request;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortInEntity implements Serializable {
    /**
     * getJSON calls FullName.length() with no null check, so an unset name makes getJSON return
     * null.
     */
    private String FullName, DOB, Address, Country, Postcode, PortInNumber, ServiceProvider, City, State;
    @Nullable private String NIRC, Passport, Nationality, EMAIL;
    /**
     * IsMale and IsMalaysian start null and are unboxed by getGender, getIDType and getIDNumber,
     * so both must be set before those calls. isManual and isOKU default to false, so they always
     * have a value.
     */
    private Boolean IsMale, IsMalaysian = null, isManual = false, isOKU = false;
    private String ImageOne, ImageTwo, Last8Digit, OkuImageOne, OkuImageTwo, StaffLoginId;
    /**
     * Entries sent as the portIns array; null until getPortIns or setPortIns is called.
     */
    private List<PortInValidityEntity> portIns;

    public Boolean getManual() {
        return isManual;
    }

    public PortInEntity setManual(Boolean manual) {
        isManual = manual;
        return this;
    }

    public String getLast8Digit() {
        return Last8Digit;
    }

    public PortInEntity setLast8Digit(String last8Digit) {
        Last8Digit = last8Digit;
        return this;
    }

    public String getFullName() {
        return FullName;
    }

    public PortInEntity setFullname(String fullname) {
        FullName = fullname;
        return this;
    }

    public String getDOB() {
        return DOB;
    }

    public PortInEntity setDOB(String DOB) {
        this.DOB = DOB;
        return this;
    }

    public String getNIRC() {
        return NIRC;
    }

    public PortInEntity setNIRC(String NIRC) {
        this.NIRC = NIRC;
        return this;
    }

    public String getPassport() {
        return Passport;
    }

    public PortInEntity setPassport(String passport) {
        Passport = passport;
        return this;
    }

    public String getNationality() {
        return Nationality;
    }

    public PortInEntity setNationality(String nationality) {
        Nationality = nationality;
        return this;
    }

    public String getAddress() {
        return Address;
    }

    public PortInEntity setAddress(String address) {
        Address = address;
        return this;
    }
    public PortInEntity setCountry(String country) {
        Country = country;
        return this;
    }

    public String getCountry() {
        return Country;
    }

    public String getCity() {
        return City;
    }

    public PortInEntity setCity(String city) {
        City = city;
        return this;
    }

    public String getState() {
        return State;
    }

    public PortInEntity setState(String state) {
        State = state;
        return this;
    }

    public String getPostcode() {
        return Postcode;
    }

    public PortInEntity setPostcode(String postcode) {
        Postcode = postcode;
        return this;
    }

    public String getPortInNumber() {
        return PortInNumber;
    }

    public PortInEntity setPortInNumber(String portInNumber) {
        PortInNumber = portInNumber;
        return this;
    }

    public String getServiceProvider() {
        return ServiceProvider;
    }

    public PortInEntity setServiceProvider(String serviceProvider) {
        ServiceProvider = serviceProvider;
        return this;
    }

    public PortInEntity setEMAIL(String email){
        this.EMAIL = email;
        return this;
    }

    public String getEMAIL() {
        return this.EMAIL;
    }

    /**
     * Unboxes IsMale: true gives "Male", false gives "Female", and null throws
     * NullPointerException.
     */
    public String getGender() {
        return IsMale ? "Male" : "Female";
    }

    public PortInEntity setIsMale(Boolean ismale) {
        IsMale = ismale;
        return this;
    }

    public Boolean getIsMalaysian() { return IsMalaysian; }

    /**
     * Malaysian customers report "mykad" and getIDNumber sends NIRC; everyone else reports
     * "passport" and getIDNumber sends Passport. Both depend on IsMalaysian being set.
     */
    public String getIDType() {
        return getIsMalaysian() ? "mykad" : "passport";
    }

    public String getIDNumber() { return getIsMalaysian() ? getNIRC(): getPassport(); }

    public PortInEntity setIsMalaysian(Boolean isMalaysian) {
        IsMalaysian = isMalaysian;
        return this;
    }

    public Boolean getOKU() {
        return isOKU;
    }

    public PortInEntity setOKU(Boolean OKU) {
        isOKU = OKU;
        return this;
    }

    public String getImageOne() {
        return ImageOne;
    }

    public PortInEntity setImageOne(String imageOne) {
        ImageOne = imageOne;
        return this;
    }

    public String getImageTwo() {
        return ImageTwo;
    }

    public PortInEntity setImageTwo(String imageTwo) {
        ImageTwo = imageTwo;
        return this;
    }

    public String getOkuImageOne() {
        return OkuImageOne;
    }

    public PortInEntity setOkuImageOne(String okuImageOne) {
        OkuImageOne = okuImageOne;
        return this;
    }

    public String getOkuImageTwo() {
        return OkuImageTwo;
    }

    public PortInEntity setOkuImageTwo(String okuImageTwo) {
        OkuImageTwo = okuImageTwo;
        return this;
    }

    public String getStaffLoginId() {
        return StaffLoginId;
    }

    public PortInEntity setStaffLoginId(String staffLoginId) {
        StaffLoginId = staffLoginId;
        return this;
    }

    /**
     * Formats the current time on each call, so two calls can differ. The fixed English locale
     * keeps the digits and format independent of the device locale.
     */
    public String getDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Creates the list on first use and returns the stored list itself, so entries added to the
     * result are what getJSON later sends.
     */
    public List<PortInValidityEntity> getPortIns() {
        if (this.portIns == null) {
            this.portIns = new ArrayList<>();
        }

        return this.portIns;
    }

    public PortInEntity setPortIns(List<PortInValidityEntity> portIns) {
        this.portIns = portIns;
        return this;
    }

    /**
     * Returns the request body as a JSON string, or null if any step throws. prefix is prepended
     * to 8-character SIM numbers, and partnerDealerCode is sent as given.
     */
    public String getJSON(String prefix, String partnerDealerCode) {
        JSONObject jsonObject = new JSONObject();
        JSONArray photosArray = new JSONArray();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = new Date();

        try {
            // A null or empty email is replaced by a fixed fallback address, so the field is never
            // blank.
            jsonObject.put("emailAddr", getEMAIL() != null && getEMAIL().length() != 0 ? getEMAIL() : "apps@mail.example");
            jsonObject.put("partnerDealerCode", partnerDealerCode);

            // The first image is always added; the other three are added only when set, so the
            // array holds one to four entries in that order.
            photosArray.put(getImageOne());
            if (getImageTwo() != null) photosArray.put(getImageTwo());
            if (getOkuImageOne() != null) photosArray.put(getOkuImageOne());
            if (getOkuImageTwo() != null) photosArray.put(getOkuImageTwo());

            jsonObject.put("photos", photosArray);
            jsonObject.put("date", dateFormat.format(date));

            // When entries are present, each becomes one object in portIns and the top-level
            // simNumber and msisdnToPortIn are not sent. With no entries, those two keys are sent
            // at the top level instead.
            if (portIns != null && portIns.size() > 0) {
                JSONArray children = new JSONArray();

                for (PortInValidityEntity entity : portIns) {
                    PortInValidityEntity _entity = entity;
                    // Only an 8-character SIM number counts as the short form. It is remembered in
                    // Last8Digit and replaced in the stored entry by prefix plus itself: with
                    // prefix "99" and "12345678", the entry becomes "9912345678". A second call
                    // sees 10 characters and leaves it alone. With several short entries,
                    // Last8Digit ends as the last one.
                    if (_entity.getSimNumber().length() == 8) {
                        setLast8Digit(_entity.getSimNumber());
                        _entity.setSimNumber(prefix + _entity.getSimNumber());
                    }
                    JSONObject simDetails = new JSONObject();
                    simDetails.put("simNumber", _entity.getSimNumber());
                    simDetails.put("msisdnToPortIn", _entity.getMsisdnToPortIn());

                    children.put(simDetails);
                }

                jsonObject.put("portIns", children);
            } else {
                // Relies on Last8Digit having been set by the caller, since nothing in this branch
                // derives it.
                jsonObject.put("simNumber", prefix + getLast8Digit());
                jsonObject.put("msisdnToPortIn", getPortInNumber());
            }

            jsonObject.put("isManual",isManual);
            jsonObject.put("middleName", "");

            // Names over 30 characters are cut by index. For a 35-character name, firstName gets
            // indexes 0–29 and lastName gets indexes 30–34.
            if(getFullName().length() > 30) {
                jsonObject.put("firstName", getFullName().substring(0, 30));
                jsonObject.put("lastName", getFullName().substring(30));
            } else {
                // At 30 characters or fewer, the name splits at the first space: "Ali bin Abu"
                // gives firstName "Ali" and lastName "bin Abu". With no space, indexOf returns -1
                // and substring(0, -1) throws, so the catch sends the whole name with lastName
                // "NA".
                try {
                    jsonObject.put("firstName", getFullName().substring(0, getFullName().indexOf(' ')));
                    jsonObject.put("lastName", getFullName().substring(getFullName().indexOf(' ')+1));
                } catch(StringIndexOutOfBoundsException e) {
                    jsonObject.put("firstName", getFullName());
                    jsonObject.put("lastName", "NA");
                }
            }

            jsonObject.put("gender", getGender());
            jsonObject.put("dob", getDOB());
            // org.json removes a key whose value is null, so unset optional fields such as
            // nationality are left out rather than sent as null.
            jsonObject.put("nationality", getNationality());
            jsonObject.put("address", getAddress());
            jsonObject.put("country", getCountry());
            jsonObject.put("state", getState());
            jsonObject.put("city", getCity());
            jsonObject.put("postCode", getPostcode());

            jsonObject.put("currentProvider", getServiceProvider());
            jsonObject.put("idType", getIDType());
            jsonObject.put("idNumber", getIDNumber());
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject != null ? jsonObject.toString() : null;
    }

    public void debug() {
        JSONObject jsonObj = new JSONObject();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = new Date();

        try {
            jsonObj.put("date", dateFormat.format(date));
            jsonObj.put("simNumber", "xxxxxxxx"+getLast8Digit());
            jsonObj.put("middleName", "");
            // Unlike getJSON, a name of 30 characters or fewer is not split at a space here; it
            // all goes to firstName with an empty lastName.
            if(getFullName().length() > 30) {
                jsonObj.put("firstName", getFullName().substring(0, 30));
                jsonObj.put("lastName", getFullName().substring(30));
            } else {
                jsonObj.put("firstName", getFullName());
                jsonObj.put("lastName", "");
            }
            jsonObj.put("gender", getGender());
            jsonObj.put("dob", getDOB());
            jsonObj.put("nationality", getNationality());
            jsonObj.put("address", getAddress());
            jsonObj.put("country", getCountry());
            jsonObj.put("state", getState());
            jsonObj.put("city", getCity());
            jsonObj.put("postCode", getPostcode());
            jsonObj.put("msisdnToPortIn", getPortInNumber());
            jsonObj.put("currentProvider", getServiceProvider());
            jsonObj.put("idType", getIDType());
            jsonObj.put("idNumber", getIDNumber());
            jsonObj.put("emailAddr", getEMAIL().length() != 0 ? getEMAIL() : "NULL");
            jsonObj.put("staffLoginId", "DEBUG");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
