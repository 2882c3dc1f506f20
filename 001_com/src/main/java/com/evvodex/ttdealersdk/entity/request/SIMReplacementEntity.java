/*
 * Holds the customer and SIM details for a SIM replacement and turns them into a JSON request
 * body. Chained setters fill the fields, then getJSON reads them back through the getters, derives
 * the ID type and number from the nationality flags, splits the full name, and stamps the current
 * time. IsMalaysian must be set before getIDType, getIDNumber or getJSON is called, and
 * isMyTentera too when IsMalaysian is true, because the conditionals unbox both. debug builds a
 * partly masked subset of the same record and only logs it.
 */
package com.evvodex.ttdealersdk.entity.request;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SIMReplacementEntity implements Serializable {
    private String Last8Digit, FullName, MobileNumber, ImageOne,ImageTwo,ImageThree, StaffLoginId;

    @Nullable
    private String NIRC;
    @Nullable
    private String Passport;

    /**
     * Starts as false, so getJSON sends false unless setManual is called.
     */
    @Nullable
    private Boolean isManual = false;
    @Nullable
    private String EMAIL;

    @Nullable
    private Boolean IsMalaysian = null;

    /**
     * Consulted only when IsMalaysian is true, where true chooses ARMY_ID over mykad.
     */
    @Nullable
    private Boolean isMyTentera = null;

    @Nullable
    public Boolean getManual() {
        return isManual;
    }

    @NonNull
    public SIMReplacementEntity setManual(@NonNull Boolean isManual) {
        this.isManual = isManual;
        return this;
    }

    @NonNull
    public String getLast8Digit() {
        return Last8Digit;
    }

    @NonNull
    public SIMReplacementEntity setLast8Digit(@NonNull String last8Digit) {
        Last8Digit = last8Digit;
        return this;
    }

    @NonNull
    public String getFullName() {
        return FullName;
    }

    @NonNull
    public SIMReplacementEntity setFullName(@NonNull String fullName) {
        FullName = fullName;
        return this;
    }

    @Nullable
    public String getNIRC() {
        return NIRC;
    }

    @NonNull
    public SIMReplacementEntity setNIRC(@Nullable String nirc) {
        NIRC = nirc;
        return this;
    }

    @Nullable
    public String getPassport() {
        return Passport;
    }

    @NonNull
    public SIMReplacementEntity setPassport(@Nullable String passport) {
        Passport = passport;
        return this;
    }

    @NonNull
    public String getMobileNumber() {
        return MobileNumber;
    }

    @NonNull
    public SIMReplacementEntity setMobileNumber(@NonNull String mobileNumber) {
        MobileNumber = mobileNumber;
        return this;
    }

    @NonNull
    public SIMReplacementEntity setEMAIL(@Nullable String mail) {
        this.EMAIL = mail;
        return this;
    }

    @Nullable
    public String getEMAIL(){
        return this.EMAIL;
    }
    @Nullable
    public Boolean getIsMalaysian() {
        return IsMalaysian;
    }

    /**
     * Example: IsMalaysian true with isMyTentera false gives mykad, while IsMalaysian false gives
     * passport without reading isMyTentera.
     */
    @NonNull
    public String getIDType() {
        return getIsMalaysian() ? (getIsMyTentera() ? "ARMY_ID" : "mykad") : "passport";
    }

    /**
     * Returns null if the identity field matching the flag was never set.
     */
    @NonNull
    public String getIDNumber() {
        return getIsMalaysian() ? getNIRC() : getPassport();
    }

    @NonNull
    public SIMReplacementEntity setIsMalaysian(@Nullable Boolean isMalaysian) {
        IsMalaysian = isMalaysian;
        return this;
    }

    @Nullable
    public Boolean getIsMyTentera() {
        return isMyTentera;
    }

    @NonNull
    public SIMReplacementEntity setMyTentera(@NonNull Boolean myTentera) {
        isMyTentera = myTentera;
        return this;
    }

    @NonNull
    public String getImageOne() {
        return ImageOne;
    }

    @NonNull
    public SIMReplacementEntity setImageOne(@NonNull String imageOne) {
        ImageOne = imageOne;
        return this;
    }

    @NonNull
    public String getImageTwo() {
        return ImageTwo;
    }

    @NonNull
    public SIMReplacementEntity setImageTwo(@NonNull String imageTwo) {
        ImageTwo = imageTwo;
        return this;
    }

    @NonNull
    public String getImageThree() {
        return ImageThree;
    }

    @NonNull
    public SIMReplacementEntity setImageThree(@NonNull String imageThree) {
        ImageThree = imageThree;
        return this;
    }

    @NonNull
    public String getStaffLoginId() {
        return StaffLoginId;
    }

    @NonNull
    public SIMReplacementEntity setStaffLoginId(@NonNull String staffLoginId) {
        StaffLoginId = staffLoginId;
        return this;
    }

    /**
     * Each call formats the current time, so SimSubmitter's insert date and getJSON's own date
     * field come from separate clock reads. Locale.ENGLISH keeps the digits ASCII whatever the
     * device locale.
     */
    @NonNull
    public String getDate(){
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /**
     * Returns null instead of throwing when any step fails, for example a JSONException or a null
     * full name.
     */
    @Nullable
    public String getJSON(@NonNull String first8Digit,@NonNull String partnerDealerCode){
        JSONObject obj = new JSONObject();
        JSONArray photoArr = new JSONArray();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = new Date();

        try{

            // A null or empty email is replaced by a fixed placeholder address, so emailAddr is
            // always present.
            obj.put("emailAddr",getEMAIL() != null && getEMAIL().length() != 0 ? getEMAIL() : "noreply@mail.example");
            obj.put("oldSimNumber","-");
            obj.put("msisdn",getMobileNumber());
            obj.put("partnerDealerCode", partnerDealerCode);
            // ImageOne is always added and ImageTwo only when non-null, so photos holds one or two
            // entries.
            photoArr.put(getImageOne());
            if (getImageTwo() != null) { photoArr.put(getImageTwo()); }
            obj.put("photos",photoArr);
            obj.put("date", dateFormat.format(date));
            // The caller's prefix is joined with the stored last eight digits, so an 8-character
            // prefix yields a 16-character simNumber.
            obj.put("simNumber", first8Digit + getLast8Digit());
            obj.put("middleName", "");
            obj.put("isManual",isManual);

            // Names over 30 characters are cut at a fixed position regardless of spaces: a
            // 35-character name gives 30 characters of firstName and 5 of lastName.
            if(getFullName().length() > 30){
                obj.put("firstName", getFullName().substring(0,30));
                obj.put("lastName", getFullName().substring(30));
            } else {
                // Otherwise the name splits at its first space: AB CD EF gives firstName AB and
                // lastName CD EF.
                try{
                    obj.put("firstName", getFullName().substring(0,getFullName().indexOf(' ')));
                    obj.put("lastName", getFullName().substring(getFullName().indexOf(' ') + 1));
                } catch (StringIndexOutOfBoundsException e){
                    obj.put("firstName", getFullName());
                    obj.put("lastName", "NA");
                }
            }
            obj.put("idType", getIDType());
            obj.put("idNumber", getIDNumber());
            return obj.toString();
        } catch (Exception e ){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Logs at error level under the tag Debug. It returns nothing, and any exception is printed
     * and then swallowed.
     */
    public void debug(){
        JSONObject obj = new JSONObject();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = new Date();

        try{
            obj.put("date", dateFormat.format(date));
            // Eight x characters replace the prefix, so only the last eight digits reach the log.
            obj.put("simNumber", "xxxxxxxx" + getLast8Digit());
            obj.put("middleName", "");

            // Uses the same 30-character cut as getJSON, but shorter names stay whole in firstName
            // with an empty lastName.
            if(getFullName().length() > 30){
                obj.put("firstName", getFullName().substring(0,30));
                obj.put("lastName", getFullName().substring(30));
            } else {
                obj.put("firstName", getFullName());
                obj.put("lastName", "");

            }
            obj.put("idType", getIDType());
            obj.put("idNumber", getIDNumber());
            // Here a missing email is logged as the text NULL rather than the placeholder address.
            obj.put("emailAddr",getEMAIL() != null && getEMAIL().length() != 0 ? getEMAIL() : "NULL");
            obj.put("msisdn",getMobileNumber());
            obj.put("staffLoginId","DEBUG");
            Log.e("Debug",obj.toString());
        } catch (Exception e ){
            e.printStackTrace();
        }
    }
}
