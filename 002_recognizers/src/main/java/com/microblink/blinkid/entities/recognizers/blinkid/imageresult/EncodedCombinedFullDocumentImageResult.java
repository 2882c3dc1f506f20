/*
 * Gives the front and back full-document images as encoded byte arrays, declared non-null.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.imageresult;

import androidx.annotation.NonNull;

public interface EncodedCombinedFullDocumentImageResult {
    @NonNull
    byte[] getEncodedFrontFullDocumentImage();

    @NonNull
    byte[] getEncodedBackFullDocumentImage();
}
