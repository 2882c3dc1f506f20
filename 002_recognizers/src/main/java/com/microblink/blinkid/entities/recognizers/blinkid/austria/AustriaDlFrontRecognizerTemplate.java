/*
 * Non-instantiable placeholder: both constructors execute throw null, which raises a
 * NullPointerException, and the nested Result only supplies a fixed label.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.austria;

/**
 * Recognizer for analyzing front of Austrian driver licenses.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
@Deprecated
class AustriaDlFrontRecognizerTemplate {
    AustriaDlFrontRecognizerTemplate(){throw null;}

    static class Result {
        Result(){throw null;}

        @Override
        public String toString() {
            return "Austria Dl Front Recognizer";
        }
    }
}
