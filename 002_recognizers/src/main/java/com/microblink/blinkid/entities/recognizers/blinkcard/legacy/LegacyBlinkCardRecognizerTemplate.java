package com.microblink.blinkid.entities.recognizers.blinkcard.legacy;

import androidx.annotation.Nullable;

import com.microblink.blinkid.entities.recognizers.blinkid.CombinedResult;

/**
 * Use this recognizer whenever you need to scan payment cards. This
 * recognizer can extract the following payment card fields:
 * <ul>
 *     <li>Card Number</li>
 *     <li>CVV</li>
 *     <li>Valid Thru Date</li>
 *     <li>Issuer</li>
 * </ul>
 *
 * This recognizer can detect glare on front side of payment card to inform user about card
 * containing glare. Use {@link LegacyBlinkCardRecognizer#setDetectGlare(boolean)} to enable this functionality.
 *
 * Use {@link LegacyBlinkCardRecognizer.Result} for accessing obtained results.
 */
@Deprecated
class LegacyBlinkCardRecognizerTemplate {

    /**
     * throw null raises NullPointerException, so this class can never be instantiated.
     */
    LegacyBlinkCardRecognizerTemplate() {
        throw null;
    }

    /**
     * Result of {@link LegacyBlinkCardRecognizer}
     */
    static class Result {

        Result() {
            throw null;
        }

        private static native int issuerNativeGet(long instance);

        @Nullable
        public LegacyCardIssuer getIssuer() {
            // Uses 0 as the native context. -1 maps to null, and any other value is used as a
            // LegacyCardIssuer ordinal, as in the real Result.
            int issuerOrdinal = issuerNativeGet(0);
            if (issuerOrdinal == -1) {
                return null;
            } else {
                return LegacyCardIssuer.values()[issuerOrdinal];
            }
        }

        @Override
        public String toString() {
            return "Legacy BlinkCard Recognizer";
        }
    }

    @Nullable
    public CombinedResult getCombinedResult() {
        // Always null, because there is no result here.
        return null;
    }
}
