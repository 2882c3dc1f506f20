/*
 * Gives the signature image of a result, or null when none exists.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.imageresult;

import androidx.annotation.Nullable;

import com.microblink.blinkid.image.Image;

public interface SignatureImageResult {
    @Nullable
    Image getSignatureImage();
}
