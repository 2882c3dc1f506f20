/*
 * Declares a class and nested Result whose constructors throw NullPointerException through throw
 * null, so neither can be instantiated.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.switzerland;

@Deprecated
class SwitzerlandIdBackRecognizerTemplate {

    SwitzerlandIdBackRecognizerTemplate() {
        throw null;
    }

    static class Result {

        Result() {
            throw null;
        }

        @Override
        public String toString() {
            // Matches the label that SwitzerlandIdBackRecognizer.Result.toString returns.
            return "Switzerland Id Back Recognizer";
        }
    }

}
