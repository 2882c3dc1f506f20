package com.microblink.blinkid.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.microblink.blinkid.secured.NativeLibraryLoader;

/**
 * An image that the native engine returned. Its size and pixels are read once when it is made, so
 * it stays readable after the result that returned it changes or is freed.
 */
public final class Image {

    static {
        NativeLibraryLoader.ensureLoaded();
    }

    private static native int widthNativeGet(long nativeContext);

    private static native int heightNativeGet(long nativeContext);

    private static native int[] pixelsNativeGet(long nativeContext);

    private final int width;
    private final int height;
    private final int[] pixels;

    Image(long nativeContext) {
        width = widthNativeGet(nativeContext);
        height = heightNativeGet(nativeContext);
        pixels = pixelsNativeGet(nativeContext);
    }

    /**
     * @return a new ARGB_8888 bitmap with the image's pixels
     */
    @NonNull
    public Bitmap convertToBitmap() {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
