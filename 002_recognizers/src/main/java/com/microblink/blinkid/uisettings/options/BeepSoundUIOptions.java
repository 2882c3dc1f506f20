package com.microblink.blinkid.uisettings.options;

import androidx.annotation.RawRes;

public interface BeepSoundUIOptions {
    /**
     * @param beepSoundResourceID raw resource played when a scan succeeds
     */
    void setBeepSoundResourceID(@RawRes int beepSoundResourceID);
}
