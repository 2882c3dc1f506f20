package com.microblink.blinkid.uisettings;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Starts the scan screen for a result. The screen is the activity of the calling app that
 * handles {@link #ACTION_SCAN}; it returns the recognizer bundle in its result intent.
 */
public final class ActivityRunner {

    public static final String ACTION_SCAN = "com.microblink.blinkid.intent.action.SCAN";

    private ActivityRunner() {
    }

    public static void startActivityForResult(@NonNull Activity activity, int requestCode, @NonNull UISettings settings) {
        Intent intent = new Intent(ACTION_SCAN).setPackage(activity.getPackageName());
        settings.saveToIntent(intent);
        activity.startActivityForResult(intent, requestCode);
    }
}
