/*
 * Receives a scan's saved document image bytes and its parsed document sections.
 */
package com.evvodex.ttdealersdk.docs;

import com.evvodex.ttdealersdk.document.DocumentSections;

public interface ScanCallback {

    void onCardData(DocumentSections data);

    void onImage(byte[] image);

}
