package com.microblink.blinkid.intent;

/**
 * How a recognizer bundle travels between the caller and the scan screen.
 */
public enum IntentDataTransferMode {
    /** The bundle's bytes travel inside the intent. */
    STANDARD,
    /** The bundle's bytes are written to a file in the application's cache folder; the intent names it. */
    PERSISTED_OPTIMISED
}
