/*
 * Settings for the barcode scan screen; it adds no members of its own and takes the recognizer
 * bundle, beep sound and pinch-to-zoom options from BasicScanUISettings.
 */
package com.microblink.blinkid.uisettings;

import androidx.annotation.NonNull;

import com.microblink.blinkid.entities.recognizers.RecognizerBundle;

/**
 * Settings of the barcode scan screen.
 */
public class BarcodeUISettings extends BasicScanUISettings {

    public BarcodeUISettings(@NonNull RecognizerBundle recognizerBundle) {
        super(recognizerBundle);
    }
}
