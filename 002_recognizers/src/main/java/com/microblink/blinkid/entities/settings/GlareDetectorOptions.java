/*
 * Switch and query for glare detection in a recognizer's settings.
 */
package com.microblink.blinkid.entities.settings;

public interface GlareDetectorOptions {
    void setDetectGlare(boolean detectGlare);

    boolean shouldDetectGlare();
}
