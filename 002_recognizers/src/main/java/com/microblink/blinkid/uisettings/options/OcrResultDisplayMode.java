package com.microblink.blinkid.uisettings.options;

/**
 * How text being recognized is shown on the scan screen.
 */
public enum OcrResultDisplayMode {
    ANIMATED_DOTS
}
