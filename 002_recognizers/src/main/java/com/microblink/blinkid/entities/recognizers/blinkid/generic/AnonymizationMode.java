package com.microblink.blinkid.entities.recognizers.blinkid.generic;

/**
 * Which parts of a result are masked. The native engine stores the ordinal.
 */
public enum AnonymizationMode {
    None
}
