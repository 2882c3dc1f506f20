package com.microblink.blinkid.uisettings;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import com.microblink.blinkid.entities.recognizers.RecognizerBundle;
import com.microblink.blinkid.uisettings.options.BeepSoundUIOptions;

public abstract class BasicScanUISettings extends UISettings implements BeepSoundUIOptions {

    static final String EXTRA_BEEP_SOUND = "com.microblink.blinkid.uisettings.beepSoundResourceID";
    static final String EXTRA_PINCH_TO_ZOOM = "com.microblink.blinkid.uisettings.pinchToZoomAllowed";

    private int beepSoundResourceID;
    private boolean pinchToZoomAllowed;

    protected BasicScanUISettings(@NonNull RecognizerBundle recognizerBundle) {
        super(recognizerBundle);
    }

    @Override
    public void setBeepSoundResourceID(@RawRes int beepSoundResourceID) {
        this.beepSoundResourceID = beepSoundResourceID;
    }

    public void setPinchToZoomAllowed(boolean pinchToZoomAllowed) {
        this.pinchToZoomAllowed = pinchToZoomAllowed;
    }

    @Override
    void saveToIntent(@NonNull Intent intent) {
        super.saveToIntent(intent);
        intent.putExtra(EXTRA_BEEP_SOUND, beepSoundResourceID);
        intent.putExtra(EXTRA_PINCH_TO_ZOOM, pinchToZoomAllowed);
    }
}
