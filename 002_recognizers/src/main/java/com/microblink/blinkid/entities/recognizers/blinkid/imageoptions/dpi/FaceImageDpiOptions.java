/*
 * Reads and sets the DPI at which a face image is returned.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.dpi;

public interface FaceImageDpiOptions {
    int getFaceImageDpi();

    void setFaceImageDpi(int dpi);
}
