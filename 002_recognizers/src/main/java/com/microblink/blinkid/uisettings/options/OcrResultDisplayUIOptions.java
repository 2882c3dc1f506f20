/*
 * One-method contract for choosing how recognized text is shown; DocumentUISettings implements it.
 */
package com.microblink.blinkid.uisettings.options;

import androidx.annotation.NonNull;

public interface OcrResultDisplayUIOptions {
    void setOcrResultDisplayMode(@NonNull OcrResultDisplayMode ocrResultDisplayMode);
}
