package com.microblink.blinkid.ux.components

import android.media.SoundPool

/**
 * State used by the scan sound player, stored in an object so that it is shared.
 */
private object ScanSoundPlayerState {
    /**
     * As a private object, one shared instance is reachable only from this file.
     */
    var soundPool: SoundPool? = null
    var soundSampleId = 0
    var isLoaded = false
    var loadedResId = 0
}
