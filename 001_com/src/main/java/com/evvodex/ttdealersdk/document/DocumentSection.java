package com.evvodex.ttdealersdk.document;

import com.evvodex.ttdealersdk.docs.DocumentType;

/**
 * Plain holder for one section. Every field stays null until its setter runs, and every setter
 * returns this for chaining. Fields are package-private, so classes in this package can also read
 * them directly.
 */
public class DocumentSection {

    /**
     * The only typed field; all the others are kept as raw strings with no format check here.
     */
    DocumentType section;
    String status;

    String title;
    String label;
    String value;

    String memo;
    String code;
    String owner;
    String region;

    String reference;

    String description;

    /**
     * Stored as given. No parsing or validation happens, so any text passes through unchanged.
     */
    String timestamp;
    String version;

    String postcode;
    String address;

    public DocumentType section() {
        return section;
    }

    public DocumentSection section(DocumentType section) {
        this.section = section;
        return this;
    }

    public String title() {
        return title;
    }

    public DocumentSection title(String title) {
        this.title = title;
        return this;
    }

    public String code() {
        return code;
    }

    public DocumentSection code(String code) {
        this.code = code;
        return this;
    }

    public String label() {
        return label;
    }

    public DocumentSection label(String label) {
        this.label = label;
        return this;
    }

    public String value() {
        return value;
    }

    public DocumentSection value(String value) {
        this.value = value;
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

    public String owner() {
        return owner;
    }

    public DocumentSection owner(String owner) {
        this.owner = owner;
        return this;
    }

    public String description() {
        return description;
    }

    public DocumentSection description(String description) {
        this.description = description;
        return this;
    }

    public String timestamp() {
        return timestamp;
    }

    public DocumentSection timestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String version() {
        return version;
    }

    public DocumentSection version(String version) {
        this.version = version;
        return this;
    }

    public String region() {
        return region;
    }

    public DocumentSection region(String region) {
        this.region = region;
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
