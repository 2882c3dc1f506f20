/*
 * A recognizer that may hand out a combined result, possibly null.
 */
package com.microblink.blinkid.entities.recognizers.blinkid;

import androidx.annotation.Nullable;

public interface CombinedRecognizer {
    @Nullable
    CombinedResult getCombinedResult();
}
