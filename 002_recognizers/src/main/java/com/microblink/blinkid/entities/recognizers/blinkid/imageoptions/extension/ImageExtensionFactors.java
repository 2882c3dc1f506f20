package com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.extension;

import androidx.annotation.NonNull;

/**
 * How much larger than the document each side of a full-document image is, as a ratio of the
 * document's size.
 */
public final class ImageExtensionFactors {

    private final float upFactor;
    private final float rightFactor;
    private final float downFactor;
    private final float leftFactor;

    public ImageExtensionFactors(float upFactor, float rightFactor, float downFactor, float leftFactor) {
        this.upFactor = upFactor;
        this.rightFactor = rightFactor;
        this.downFactor = downFactor;
        this.leftFactor = leftFactor;
    }

    @NonNull
    public float[] serializeToArray() {
        return new float[]{upFactor, rightFactor, downFactor, leftFactor};
    }

    @NonNull
    public static ImageExtensionFactors createFromArray(@NonNull float[] factors) {
        return new ImageExtensionFactors(factors[0], factors[1], factors[2], factors[3]);
    }
}
