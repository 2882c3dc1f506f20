package com.evvodex.ttdealersdk.document;

/**
 * Holds seven optional sections, each null until set. Every setter returns this so calls can be
 * chained.
 */
public class DocumentSections {

    DocumentSection notes;
    DocumentSection extras;
    DocumentSection summary;
    DocumentSection details;
    DocumentSection billing;
    DocumentSection shipping;
    DocumentSection notes2;

    /**
     * The header accessors read and write the field named notes, while notes() below uses notes2.
     * Keep these pairs matched when renaming either field.
     */
    public DocumentSection header() {
        return notes;
    }

    public DocumentSections header(DocumentSection header) {
        notes = header;
        return this;
    }

    public DocumentSection extras() {
        return extras;
    }

    public DocumentSections extras(DocumentSection extras) {
        this.extras = extras;
        return this;
    }

    public DocumentSection summary() {
        return summary;
    }

    public DocumentSections summary(DocumentSection summary) {
        this.summary = summary;
        return this;
    }

    public DocumentSection details() {
        return details;
    }

    public DocumentSections details(DocumentSection details) {
        this.details = details;
        return this;
    }

    public DocumentSection billing() {
        return billing;
    }

    public DocumentSections billing(DocumentSection billing) {
        this.billing = billing;
        return this;
    }

    public DocumentSection shipping() {
        return shipping;
    }

    public DocumentSections shipping(DocumentSection shipping) {
        this.shipping = shipping;
        return this;
    }

    public DocumentSection notes() {
        return notes2;
    }

    /**
     * Writes notes2, not the field named notes; that one belongs to header().
     */
    public DocumentSections notes(DocumentSection notes) {
        this.notes2 = notes;
        return this;
    }
}
