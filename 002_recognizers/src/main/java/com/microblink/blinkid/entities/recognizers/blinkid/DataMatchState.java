package com.microblink.blinkid.entities.recognizers.blinkid;

/**
 * Whether the data read from both sides of a document agree. The native engine reports the
 * ordinal, so the order of declaration is fixed.
 */
public enum DataMatchState {
    NotPerformed,
    Failed,
    Success
}
