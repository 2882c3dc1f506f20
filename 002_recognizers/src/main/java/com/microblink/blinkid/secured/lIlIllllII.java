package com.microblink.blinkid.secured;

public final class lIlIllllII {

    private lIlIllllII() {
    }

    public static void llIIlIlIIl() {
        NativeLibraryLoader.ensureLoaded();
    }
}
