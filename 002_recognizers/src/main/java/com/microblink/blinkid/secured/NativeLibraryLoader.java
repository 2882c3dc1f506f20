package com.microblink.blinkid.secured;

/**
 * Loads the native engine, {@code libmbengine.so} from java.library.path, once per class loader.
 */
public final class NativeLibraryLoader {

    private static boolean loaded;

    private NativeLibraryLoader() {
    }

    public static synchronized void ensureLoaded() {
        if (!loaded) {
            System.loadLibrary("mbengine");
            loaded = true;
        }
    }
}
