/*
 * Holds the fields read from one identity document as plain values, with a document type tag and a
 * status string. Every field has a same-named getter and a setter that stores the value and
 * returns this, so a section is built in one chained expression and read back field by field.
 * Nothing is validated, parsed or defaulted, and any field not set stays null.
 */
package com.evvodex.ttdealersdk.document;

import com.evvodex.ttdealersdk.docs.DocumentType;

public class DocumentSection {

    /**
     * The only non-string field; its getter returns whatever was set, or null, with no link to
     * which of the other fields are filled.
     */
    DocumentType documentType;
    String status;

    /**
     * Values are kept exactly as given; dateOfBirth, for example, stays a string in whatever
     * format the producer wrote, and no getter reformats or checks it.
     */
    String fullName;
    String dateOfBirth;
    String icNumber;

    String memo;
    String gender;
    String nationalityCode;
    String barcodeText;

    String reference;

    String personalIdNumber;

    String nationality;
    String documentNumber;

    String postcode;
    String address;

    public DocumentType documentType() {
        return documentType;
    }

    /**
     * Setters return this for chaining, so new
     * DocumentSection().documentType(t).fullName(n).status(s) yields one filled section; calling a
     * setter again overwrites the earlier value.
     */
    public DocumentSection documentType(DocumentType documentType) {
        this.documentType = documentType;
        return this;
    }

    public String fullName() {
        return fullName;
    }

    public DocumentSection fullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    public String gender() {
        return gender;
    }

    public DocumentSection gender(String gender) {
        this.gender = gender;
        return this;
    }

    public String dateOfBirth() {
        return dateOfBirth;
    }

    public DocumentSection dateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
        return this;
    }

    public String icNumber() {
        return icNumber;
    }

    public DocumentSection icNumber(String icNumber) {
        this.icNumber = icNumber;
        return this;
    }

    public String status() {
        return status;
    }

    public DocumentSection status(String status) {
        this.status = status;
        return this;
    }

    public String reference() {
        return reference;
    }

    public DocumentSection reference(String reference) {
        this.reference = reference;
        return this;
    }

    public String memo() {
        return memo;
    }

    public DocumentSection memo(String memo) {
        this.memo = memo;
        return this;
    }

    public String nationalityCode() {
        return nationalityCode;
    }

    public DocumentSection nationalityCode(String nationalityCode) {
        this.nationalityCode = nationalityCode;
        return this;
    }

    public String personalIdNumber() {
        return personalIdNumber;
    }

    public DocumentSection personalIdNumber(String personalIdNumber) {
        this.personalIdNumber = personalIdNumber;
        return this;
    }

    public String nationality() {
        return nationality;
    }

    public DocumentSection nationality(String nationality) {
        this.nationality = nationality;
        return this;
    }

    public String documentNumber() {
        return documentNumber;
    }

    public DocumentSection documentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
        return this;
    }

    public String barcodeText() {
        return barcodeText;
    }

    /**
     * barcodeText is stored beside the other fields, not derived from them; setting it does not
     * change any other field, and setting them does not change it.
     */
    public DocumentSection barcodeText(String barcodeText) {
        this.barcodeText = barcodeText;
        return this;
    }

    public String postcode() {
        return postcode;
    }

    public DocumentSection postcode(String postcode) {
        this.postcode = postcode;
        return this;
    }

    public String address() {
        return address;
    }

    public DocumentSection address(String address) {
        this.address = address;
        return this;
    }

}
