package com.microblink.blinkid.image;

import androidx.annotation.NonNull;

public final class ImageBuilder {

    private ImageBuilder() {
    }

    /**
     * @param nativeContext     non-zero handle of a native image
     * @param ownedByParent     the native memory belongs to {@code parent}; the image copies it
     * @param parent            the object that holds the native image
     */
    @NonNull
    public static Image buildImageFromNativeContext(long nativeContext, boolean ownedByParent, Object parent) {
        return new Image(nativeContext);
    }
}
