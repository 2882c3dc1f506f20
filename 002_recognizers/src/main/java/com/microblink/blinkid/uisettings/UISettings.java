package com.microblink.blinkid.uisettings;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.microblink.blinkid.entities.recognizers.RecognizerBundle;

/**
 * What a scan screen needs: the recognizers to run, saved into the intent that starts it, and
 * the screen's options.
 */
public abstract class UISettings {

    private final RecognizerBundle recognizerBundle;

    protected UISettings(@NonNull RecognizerBundle recognizerBundle) {
        this.recognizerBundle = recognizerBundle;
    }

    void saveToIntent(@NonNull Intent intent) {
        recognizerBundle.saveToIntent(intent);
    }
}
