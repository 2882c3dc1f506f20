/*
 * Mutable holder whose setters store references and return this, so one instance can be filled in
 * a chain and changed later by any step. Nothing is copied, so a later set, or a change made
 * inside the stored DocumentSection, is seen by every reader holding the same instance.
 */
package com.evvodex.ttdealersdk.entity.response.intent;

import com.evvodex.ttdealersdk.docs.DocumentType;
import com.evvodex.ttdealersdk.document.DocumentSection;
import com.evvodex.ttdealersdk.type.RegistrationMode;

/**
 * What the host asked for and what the flow learnt so far, shared through DocumentIntentHolder.
 */
public class DocumentIntentEntity {

    String partnerDealerCode;
    /**
     * One of SIM_REG_AUTO, SIM_REPLACEMENT_AUTO or PORT_IN_AUTO, or null until set.
     */
    RegistrationMode serviceCategories;
    DocumentType documentType;
    /**
     * Held by reference; the getter returns the same DocumentSection object that was set.
     */
    DocumentSection scanResultItemEntity;
    /**
     * Kept as a raw string; this class neither parses nor checks it.
     */
    String herogoValidateIccidReqBody;

    /**
     * Every getter returns null until its setter has run, since no field is given a default.
     */
    public String getPartnerDealerCode() {
        return partnerDealerCode;
    }

    public DocumentIntentEntity setPartnerDealerCode(String partnerDealerCode) {
        this.partnerDealerCode = partnerDealerCode;
        return this;
    }

    public RegistrationMode getServiceCategories() {
        return serviceCategories;
    }

    public DocumentIntentEntity setServiceCategories(RegistrationMode serviceCategories) {
        this.serviceCategories = serviceCategories;
        return this;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public DocumentIntentEntity setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
        return this;
    }

    public DocumentSection getScanResultItemEntity() {
        return scanResultItemEntity;
    }

    public DocumentIntentEntity setScanResultItemEntity(DocumentSection scanResultItemEntity) {
        this.scanResultItemEntity = scanResultItemEntity;
        return this;
    }

    public String getHerogoValidateIccidReqBody() {
        return herogoValidateIccidReqBody;
    }

    public DocumentIntentEntity setHerogoValidateIccidReqBody(String herogoValidateIccidReqBody) {
        this.herogoValidateIccidReqBody = herogoValidateIccidReqBody;
        return this;
    }
}
