/*
 * Reads and sets the DPI at which a full-document image is returned.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.dpi;

public interface FullDocumentImageDpiOptions {
    int getFullDocumentImageDpi();

    void setFullDocumentImageDpi(int dpi);
}
