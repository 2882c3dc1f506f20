/*
 * Mirrors the recognizer and its Result as shells whose constructors run throw null, raising
 * NullPointerException, so neither can be instantiated.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.cyprus;

@Deprecated
class CyprusOldIdBackRecognizerTemplate {

    CyprusOldIdBackRecognizerTemplate() {
        throw null;
    }

    static class Result {

        Result() {
            throw null;
        }

        @Override
        public String toString() {
            return "Cyprus Old Id Back Recognizer";
        }
    }
}
