/*
 * Switch and query for also returning the signature image in encoded form.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.encode;

public interface EncodeSignatureImageOptions {
    void setEncodeSignatureImage(boolean encodeSignatureImage);

    boolean shouldEncodeSignatureImage();
}
