/*
 * Groups up to seven DocumentSection objects, one slot per document kind, behind a chained
 * builder. Each slot starts null and stays null until its setter is called, so readers must check
 * for null before use.
 */
package com.evvodex.ttdealersdk.document;

public class DocumentSections {

    DocumentSection myKad;
    DocumentSection myTentera;
    DocumentSection iKad;
    DocumentSection passport;
    DocumentSection imm13;
    DocumentSection myPr;
    DocumentSection barcode;

    public DocumentSection myKad() {
        return myKad;
    }

    /**
     * Stores the reference as given, not a copy, so later changes to that section object show
     * through this holder; the same holds for every slot, and a second call replaces the earlier
     * section.
     */
    public DocumentSections myKad(DocumentSection myKad) {
        this.myKad = myKad;
        return this;
    }

    public DocumentSection myTentera() {
        return myTentera;
    }

    public DocumentSections myTentera(DocumentSection myTentera) {
        this.myTentera = myTentera;
        return this;
    }

    public DocumentSection iKad() {
        return iKad;
    }

    public DocumentSections iKad(DocumentSection iKad) {
        this.iKad = iKad;
        return this;
    }

    public DocumentSection passport() {
        return passport;
    }

    public DocumentSections passport(DocumentSection passport) {
        this.passport = passport;
        return this;
    }

    public DocumentSection imm13() {
        return imm13;
    }

    public DocumentSections imm13(DocumentSection imm13) {
        this.imm13 = imm13;
        return this;
    }

    public DocumentSection myPr() {
        return myPr;
    }

    public DocumentSections myPr(DocumentSection myPr) {
        this.myPr = myPr;
        return this;
    }

    public DocumentSection barcode() {
        return barcode;
    }

    public DocumentSections barcode(DocumentSection barcode) {
        this.barcode = barcode;
        return this;
    }
}
