/*
 * Package-private deprecated class whose two constructors both throw, so no instance can be
 * created; its methods return a fixed null combined result and a fixed display name.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.slovenia;

import androidx.annotation.Nullable;

import com.microblink.blinkid.entities.recognizers.blinkid.CombinedResult;

@Deprecated
class SloveniaCombinedRecognizerTemplate {

    SloveniaCombinedRecognizerTemplate() {
        // Throwing null raises a NullPointerException.
        throw null;
    }

    @Nullable
    public CombinedResult getCombinedResult() {
        return null;
    }

    static class Result {

        Result() {
            throw null;
        }

        @Override
        public String toString() {
            return "Slovenia Combined Recognizer";
        }
    }
}
