/*
 * Switch and query for returning a signature image from a recognizer.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.imageoptions;

public interface SignatureImageOptions {
    void setReturnSignatureImage(boolean returnSignatureImage);

    boolean shouldReturnSignatureImage();
}
