/*
 * Reads and sets the DPI at which a signature image is returned.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.dpi;

public interface SignatureImageDpiOptions {
    int getSignatureImageDpi();

    void setSignatureImageDpi(int dpi);
}
