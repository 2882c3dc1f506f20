/*
 * Collects a customer's identity, address, contact and photo details for registering a new SIM,
 * and turns them into a JSON request body string. Callers fill the fields with chained setters,
 * where setMsisdn alone returns nothing, then call getJSON with a number prefix and a dealer code.
 * getJSON reads everything through the getters, replaces blank contact fields with fallbacks,
 * splits the full name, picks the ID type from the Malaysian and isMyTentera flags, and passes a
 * stored validation body string through. Any exception while building makes it return null.
 */
package com.evvodex.ttdealersdk.entity.request;

import android.util.Log;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SIMRegistrationEntity implements Serializable {
    private String FullName, DOB, Address, Country, Postcode, City, State;

    @Nullable private String NIRC, Passport, Nationality, EMAIL, AlternatePhoneNumber;

    /**
     * IsMale, IsMalaysian and isMyTentera start null and are unboxed by getGender and getIDType,
     * with isMyTentera read only when IsMalaysian is true. Left unset, they make getJSON catch the
     * NullPointerException and return null.
     */
    private Boolean IsMale, IsMalaysian = null, isMyTentera = null, isManual = false, isOKU = false;
    private String ImageOne, ImageTwo, Last8Digit, OkuImageOne, OkuImageTwo, blockedNumber, StaffLoginId;

    /**
     * Kept for callers only; getJSON does not send msisdn or webOrderId.
     */
    @Nullable
    private String msisdn;

    @Nullable
    private String webOrderId;

    /**
     * Sent as one string value under the same key, not parsed into nested JSON; a null value
     * leaves the key out.
     */
    private String herogoValidateIccidReqBody  ;

    public Boolean getManual() {
        return isManual;
    }

    public SIMRegistrationEntity setManual(Boolean manual) {
        isManual = manual;
        return this;
    }


    public String getHerogoValidateIccidReqBody() {
        return herogoValidateIccidReqBody;
    }

    public SIMRegistrationEntity setHerogoValidateIccidReqBody(String herogoValidateIccidReqBody) {
        this.herogoValidateIccidReqBody = herogoValidateIccidReqBody;
        return this;
    }

    @Nullable
    public String getMsisdn() {
        return msisdn;
    }
    /**
     * Unlike the other setters, this returns void, so it cannot sit in a chain.
     */
    public void setMsisdn(@Nullable String msisdn){
        this.msisdn = msisdn;
    }
    @Nullable
    public String getWebOrderId() {
        return webOrderId;
    }

    public SIMRegistrationEntity setWebOrderId(@Nullable String webOrderId) {
        this.webOrderId = webOrderId;
        return this;
    }

   public String getLast8Digit() {
        return Last8Digit;
    }

    public SIMRegistrationEntity setLast8Digit(String last8Digit) {
        Last8Digit = last8Digit;
        return this;
    }

    public String getFullName() {
        return FullName;
    }

    public SIMRegistrationEntity setFullName(String fullname) {
        FullName = fullname;
        return this;
    }

    public String getDOB() {
        return DOB;
    }

    public SIMRegistrationEntity setDOB(String DOB) {
        this.DOB = DOB;
        return this;
    }

    public String getNIRC() {
        return NIRC;
    }

    public SIMRegistrationEntity setNIRC(String NIRC) {
        this.NIRC = NIRC;
        return this;
    }

    public String getPassport() {
        return Passport;
    }

    public SIMRegistrationEntity setPassport(String passport) {
        Passport = passport;
        return this;
    }

    public String getNationality() {
        return Nationality;
    }

    public SIMRegistrationEntity setNationality(String nationality) {
        Nationality = nationality;
        return this;
    }

    public String getAddress() {
        return Address;
    }

    public SIMRegistrationEntity setAddress(String address) {
        Address = address;
        return this;
    }

    public SIMRegistrationEntity setCountry(String country) {
        Country = country;
        return this;
    }

    public String getCountry() {
        return Country;
    }

    public String getCity() {
        return City;
    }

    public SIMRegistrationEntity setCity(String city) {
        this.City = city;
        return this;
    }

    public String getState() {
        return State;
    }

    public SIMRegistrationEntity setState(String state) {
        State = state;
        return this;
    }

    public String getPostcode() {
        return Postcode;
    }

    public SIMRegistrationEntity setPostcode(String postcode) {
        Postcode = postcode;
        return this;
    }

    public String getAlternatePhoneNumber() {
        return AlternatePhoneNumber;
    }

    public SIMRegistrationEntity setAlternatePhoneNumber(String phoneNumber) {
        AlternatePhoneNumber = phoneNumber;
        return this;
    }

    public SIMRegistrationEntity setEMAIL(String email){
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

    public SIMRegistrationEntity setIsMale(Boolean ismale) {
        IsMale = ismale;
        return this;
    }

    public Boolean getIsMalaysian() { return IsMalaysian; }

    /**
     * Nested ternary: Malaysian with isMyTentera true gives "ARMY_ID", Malaysian with false gives
     * "mykad", and non-Malaysian gives "passport". Because isMyTentera is read only in the
     * Malaysian case, it must be set for Malaysians.
     */
    public String getIDType() {
        return getIsMalaysian() ? getIsMyTentera() ? "ARMY_ID" : "mykad" : "passport";
    }

    /**
     * The number follows IsMalaysian alone, so both "ARMY_ID" and "mykad" send NIRC.
     */
    public String getIDNumber() { return getIsMalaysian() ? getNIRC(): getPassport(); }

    public SIMRegistrationEntity setIsMalaysian(Boolean isMalaysian) {
        this.IsMalaysian = isMalaysian;
        return this;
    }

    public Boolean getIsMyTentera() {
        return isMyTentera;
    }

    public SIMRegistrationEntity setMyTentera(Boolean tentera) {
        this.isMyTentera = tentera;
        return this;
    }

    public String getImageOne() {
        return ImageOne;
    }

    public SIMRegistrationEntity setImageOne(String imageOne) {
        ImageOne = imageOne;
        return this;
    }

    public String getImageTwo() {
        return ImageTwo;
    }

    public SIMRegistrationEntity setImageTwo(String imageTwo) {
        ImageTwo = imageTwo;
        return this;
    }

    public String getBlockedNumber() {
        return blockedNumber;
    }

    public SIMRegistrationEntity setBlockedNumber(String blockedNumber) {
        this.blockedNumber = blockedNumber;
        return this;
    }

    public Boolean getOKU() {
        return isOKU;
    }

    public SIMRegistrationEntity setOKU(Boolean OKU) {
        isOKU = OKU;
        return this;
    }

    public String getOkuImageOne() {
        return OkuImageOne;
    }

    public SIMRegistrationEntity setOkuImageOne(String imageOne) {
        OkuImageOne = imageOne;
        return this;
    }

    public String getOkuImageTwo() {
        return OkuImageTwo;
    }

    public SIMRegistrationEntity setOkuImageTwo(String imageTwo) {
        OkuImageTwo = imageTwo;
        return this;
    }

    public String getStaffLoginId() {
        return StaffLoginId;
    }

    public SIMRegistrationEntity setStaffLoginId(String staffLoginId) {
        StaffLoginId = staffLoginId;
        return this;
    }

    /**
     * Formats the current time on each call, in English locale so the output does not follow the
     * device locale.
     */
    public String getDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Builds a single-SIM body, with prefix plus Last8Digit as simNumber and no list of entries.
     * Returns null if any step throws.
     */
    public String getJSON(String prefix, String partnerDealerCode) {
        JSONObject jsonObject = new JSONObject();
        JSONArray photosArray = new JSONArray();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = new Date();

        try {
            // A blank or null alternate number is sent as "-" and a blank or null email as a fixed
            // fallback address, so neither key is ever empty.
            jsonObject.put("altMSISDN", getAlternatePhoneNumber() != null && getAlternatePhoneNumber().length() != 0 ? getAlternatePhoneNumber() : "-");
            jsonObject.put("emailAddr", getEMAIL() != null && getEMAIL().length() != 0 ? getEMAIL() : "apps@mail.example");
            jsonObject.put("partnerDealerCode", partnerDealerCode);
            jsonObject.put("isManual", isManual);

            // ImageOne is always added; ImageTwo and the two OKU images only when set, in that
            // order.
            photosArray.put(getImageOne());
            if (getImageTwo() != null) photosArray.put(getImageTwo());
            if (getOkuImageOne() != null) photosArray.put(getOkuImageOne());
            if (getOkuImageTwo() != null) photosArray.put(getOkuImageTwo());

            jsonObject.put("photos", photosArray);
            jsonObject.put("date", dateFormat.format(date));
            // Last8Digit must be set before this call, since nothing here derives it.
            jsonObject.put("simNumber", prefix + getLast8Digit());
            jsonObject.put("middleName", "");

            // Same split as the port-in body. Over 30 characters, firstName gets indexes 0–29 and
            // lastName starts at index 30. Otherwise the name is split at the first space, or sent
            // whole with lastName "NA" when there is no space.
            if(getFullName().length() > 30) {
                jsonObject.put("firstName", getFullName().substring(0, 30));
                jsonObject.put("lastName", getFullName().substring(30));
            } else {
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
            jsonObject.put("nationality", getNationality());
            jsonObject.put("address", getAddress());
            jsonObject.put("country", getCountry());
            jsonObject.put("state", getState());
            jsonObject.put("city", getCity());
            jsonObject.put("postCode", getPostcode());
            jsonObject.put("idType", getIDType());
            jsonObject.put("idNumber", getIDNumber());
            // blockedNumber and the validation body are sent only when set, because org.json
            // removes keys whose value is null.
            jsonObject.put("blockedNumber", getBlockedNumber());
            // isOKU is sent as a flag even when no OKU images were added, since the flag and the
            // images are set independently.
            jsonObject.put("isOKU",isOKU);

            jsonObject.put("herogoValidateIccidReqBody", getHerogoValidateIccidReqBody());

        } catch (Exception e) {
            // The failure is printed and the body becomes null, so callers must check for null.
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject != null ? jsonObject.toString() : null;
    }

    /**
     * Logs the body from getJSON at error level under the tag "Debug", using fixed arguments for
     * the prefix and dealer code.
     */
    public void debug() {
        Log.e("Debug", getJSON("00000000", "username"));
    }
}
