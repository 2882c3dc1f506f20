package com.microblink.blinkid.entities.recognizers.blinkid.mrtd;

/**
 * The kind of machine readable travel document that an MRZ belongs to.
 */
public enum MrtdDocumentType {
    MRTD_TYPE_UNKNOWN,
    MRTD_TYPE_PASSPORT,
    MRTD_TYPE_VISA,
    MRTD_TYPE_MYS_PASS_IMM13P
}
