/*
 * Reports whether both document sides agreed, as a DataMatchState.
 */
package com.microblink.blinkid.entities.recognizers.blinkid;

import androidx.annotation.NonNull;

public interface CombinedDataMatchResult {
    @NonNull
    DataMatchState getDocumentDataMatch();
}
