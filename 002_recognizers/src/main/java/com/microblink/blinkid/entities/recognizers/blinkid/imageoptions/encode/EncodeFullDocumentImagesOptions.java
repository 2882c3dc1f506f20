/*
 * Switch and query for also returning full-document images in encoded form.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.encode;

public interface EncodeFullDocumentImagesOptions {
    void setEncodeFullDocumentImage(boolean encodeFullDocumentImage);

    boolean shouldEncodeFullDocumentImage();
}
