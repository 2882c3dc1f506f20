/*
 * Deprecated package-private placeholder whose constructors always throw, so neither it nor its
 * nested Result can be created.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.kuwait;

@Deprecated
class KuwaitIdBackRecognizerTemplate {
    KuwaitIdBackRecognizerTemplate() {
        // Throwing null raises a NullPointerException.
        throw null;
    }

    static class Result {
        Result() {
            throw null;
        }

        @Override
        public String toString() {
            return "Kuwait Id Back Recognizer";
        }

    }
}
