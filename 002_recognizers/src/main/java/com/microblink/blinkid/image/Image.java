package com.microblink.blinkid.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.microblink.blinkid.secured.NativeLibraryLoader;

/**
 * An image held by the native engine. The memory belongs to the result that returned it, which
 * this object keeps reachable.
 */
public final class Image {

    static {
        NativeLibraryLoader.ensureLoaded();
    }

    private static native int widthNativeGet(long nativeContext);

    private static native int heightNativeGet(long nativeContext);

    private static native int[] pixelsNativeGet(long nativeContext);

    private final long nativeContext;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private final Object owner;

    Image(long nativeContext, Object owner) {
        this.nativeContext = nativeContext;
        this.owner = owner;
    }

    /**
     * @return a new ARGB_8888 bitmap with the image's pixels
     */
    @NonNull
    public Bitmap convertToBitmap() {
        return Bitmap.createBitmap(pixelsNativeGet(nativeContext), widthNativeGet(nativeContext),
                heightNativeGet(nativeContext), Bitmap.Config.ARGB_8888);
    }
}
