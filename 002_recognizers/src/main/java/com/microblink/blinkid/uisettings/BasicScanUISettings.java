/*
 * Holds the options shared by the scan screens built on it: a beep sound raw resource and whether
 * pinch to zoom is allowed. Each setter only stores its value in a field, and the recognizer
 * bundle passes up to UISettings, which saves it into the intent.
 */
package com.microblink.blinkid.uisettings;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import com.microblink.blinkid.entities.recognizers.RecognizerBundle;
import com.microblink.blinkid.uisettings.options.BeepSoundUIOptions;

public abstract class BasicScanUISettings extends UISettings implements BeepSoundUIOptions {

    /**
     * Holds 0, the int default, until setBeepSoundResourceID is called.
     */
    private int beepSoundResourceID;
    private boolean pinchToZoomAllowed;

    protected BasicScanUISettings(@NonNull RecognizerBundle recognizerBundle) {
        super(recognizerBundle);
    }

    /**
     * Implementing BeepSoundUIOptions lets code that holds only that interface set the sound on
     * any subclass.
     */
    @Override
    public void setBeepSoundResourceID(@RawRes int beepSoundResourceID) {
        this.beepSoundResourceID = beepSoundResourceID;
    }

    public void setPinchToZoomAllowed(boolean pinchToZoomAllowed) {
        this.pinchToZoomAllowed = pinchToZoomAllowed;
    }
}
