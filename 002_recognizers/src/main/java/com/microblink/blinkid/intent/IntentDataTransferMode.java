package com.microblink.blinkid.intent;

/**
 * How a recognizer bundle travels between the caller and the scan screen.
 */
public enum IntentDataTransferMode {
    /** The bundle's bytes travel inside the intent. */
    STANDARD,
    /** Asked for by the dealer SDK; stored by MicroblinkSDK, the bundle's bytes still travel inside the intent. */
    PERSISTED_OPTIMISED
}
