/*
 * Switch and query for returning a face image from a recognizer.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.imageoptions;

public interface FaceImageOptions {
    void setReturnFaceImage(boolean returnFaceImage);

    boolean shouldReturnFaceImage();
}
