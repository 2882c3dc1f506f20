/*
 * Gives the face image as an encoded byte array, declared non-null.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.imageresult;

import androidx.annotation.NonNull;

public interface EncodedFaceImageResult {
    @NonNull
    byte[] getEncodedFaceImage();
}
