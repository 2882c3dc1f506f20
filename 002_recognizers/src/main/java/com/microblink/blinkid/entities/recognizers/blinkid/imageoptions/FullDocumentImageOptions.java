/*
 * Switch and query for returning a full-document image from a recognizer.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.imageoptions;

public interface FullDocumentImageOptions {
    void setReturnFullDocumentImage(boolean returnFullDocumentImage);

    boolean shouldReturnFullDocumentImage();
}
