package com.microblink.blinkid.entities.recognizers.blinkid.generic.classinfo;

/**
 * The document class that the generic recognizer told apart; None for any other document.
 */
public enum Type {
    None,
    MyKad,
    MyPR,
    iKAD,
    MyTentera
}
