/*
 * Kinds of identity document that a scanned result can be tagged with.
 */
package com.evvodex.ttdealersdk.docs;

public enum DocumentType {
    MYKAD,PASSPORT,IKAD,ARMY_ID,MYPR,IMM13,WORK_PERMIT,VISA,BARCODE
}
