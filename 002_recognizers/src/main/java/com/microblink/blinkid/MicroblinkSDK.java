package com.microblink.blinkid;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.blinkid.intent.IntentDataTransferMode;

/**
 * SDK-wide settings: the licence key with the application context, and the intent data transfer
 * mode asked for (stored only: recognizer bundles always travel inside the intent).
 */
public final class MicroblinkSDK {

    private static String licenseKey;
    private static Context applicationContext;
    private static IntentDataTransferMode intentDataTransferMode = IntentDataTransferMode.STANDARD;

    private MicroblinkSDK() {
    }

    /**
     * Stores the licence key and the application context of the given context.
     */
    public static void setLicenseKey(@NonNull String key, @NonNull Context context) {
        licenseKey = key;
        applicationContext = context.getApplicationContext();
    }

    @Nullable
    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setIntentDataTransferMode(@NonNull IntentDataTransferMode mode) {
        intentDataTransferMode = mode;
    }
}
