/*
 * Switch and query for also returning the face image encoded.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.encode;

public interface EncodeFaceImageOptions {
    void setEncodeFaceImage(boolean encodeFaceImage);

    boolean shouldEncodeFaceImage();
}
