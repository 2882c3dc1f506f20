/*
 * Placeholder for a combined Austrian ID recognizer. Both constructors execute throw null, which
 * raises a NullPointerException, so neither class can be instantiated. getCombinedResult always
 * returns null, and Result only supplies a fixed label.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.austria;

import androidx.annotation.Nullable;

import com.microblink.blinkid.entities.recognizers.blinkid.CombinedResult;

/**
 * AustriaCombinedRecognizer used for scanning Austrian ID documents.
 */
@Deprecated
@SuppressWarnings({"unused"})
class AustriaCombinedRecognizerTemplate {
    AustriaCombinedRecognizerTemplate(){throw null;}

    /**
     * Returns combined result.
     *
     * @see CombinedResult
     */
    @Nullable
    public CombinedResult getCombinedResult(){return null;}

    static class Result {
        Result(){throw null;}

        @Override
        public String toString() {
            return "Austria Combined Recognizer";
        }
    }
}
