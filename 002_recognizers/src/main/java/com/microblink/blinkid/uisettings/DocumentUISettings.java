/*
 * Settings for the document scan screen: on top of the beep and zoom options it keeps a help
 * intent and the OCR result display mode. Each setter stores its argument in a field, and the
 * bundle passes up to UISettings.
 */
package com.microblink.blinkid.uisettings;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.microblink.blinkid.entities.recognizers.RecognizerBundle;
import com.microblink.blinkid.uisettings.options.HelpIntentUIOptions;
import com.microblink.blinkid.uisettings.options.OcrResultDisplayMode;
import com.microblink.blinkid.uisettings.options.OcrResultDisplayUIOptions;

/**
 * Settings of the document scan screen.
 */
public class DocumentUISettings extends BasicScanUISettings implements HelpIntentUIOptions, OcrResultDisplayUIOptions {

    /**
     * Null until setHelpIntent is called.
     */
    private Intent helpIntent;
    /**
     * ANIMATED_DOTS, the enum's only constant, is the default, so the mode has a value even if the
     * setter is never called.
     */
    private OcrResultDisplayMode ocrResultDisplayMode = OcrResultDisplayMode.ANIMATED_DOTS;

    public DocumentUISettings(@NonNull RecognizerBundle recognizerBundle) {
        super(recognizerBundle);
    }

    @Override
    public void setHelpIntent(@NonNull Intent helpIntent) {
        this.helpIntent = helpIntent;
    }

    @Override
    public void setOcrResultDisplayMode(@NonNull OcrResultDisplayMode ocrResultDisplayMode) {
        this.ocrResultDisplayMode = ocrResultDisplayMode;
    }
}
