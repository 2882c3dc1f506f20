package com.microblink.blinkid.secured;

public final class NativeLoader {

    private NativeLoader() {
    }

    public static void loadNativeLibrary() {
        NativeLibraryLoader.ensureLoaded();
    }

    public static void loadLibrary() {
        NativeLibraryLoader.ensureLoaded();
    }
}
