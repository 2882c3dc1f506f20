/*
 * Sets and reads, as ImageExtensionFactors, how far a full-document image reaches beyond each side
 * of the document.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.extension;

import androidx.annotation.NonNull;

public interface FullDocumentImageExtensionOptions {
    void setFullDocumentImageExtensionFactors(@NonNull ImageExtensionFactors factors);

    @NonNull
    ImageExtensionFactors getFullDocumentImageExtensionFactors();
}
