/*
 * Static helpers that enable scanner features by checking which BlinkID option interfaces a
 * settings or recognizer object implements. ScanManager calls applyUiOptions before it launches a
 * scan, and calls applyImageOptions when it builds ID bundles.
 */
package com.evvodex.ttdealersdk.docs;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.blinkid.entities.recognizers.Recognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.FaceImageOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.FullDocumentImageOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.SignatureImageOptions;
import com.microblink.blinkid.uisettings.BarcodeUISettings;
import com.microblink.blinkid.uisettings.BasicScanUISettings;
import com.microblink.blinkid.uisettings.UISettings;
import com.microblink.blinkid.uisettings.options.BeepSoundUIOptions;
import com.microblink.blinkid.uisettings.options.HelpIntentUIOptions;
import com.microblink.blinkid.uisettings.options.OcrResultDisplayMode;
import com.microblink.blinkid.uisettings.options.OcrResultDisplayUIOptions;
import com.evvodex.ttdealersdk.R;

public class ScanOptionsHelper {
    /**
     * Sets the beep sound, animated OCR dots and pinch-to-zoom on settings that support them. The
     * help intent is set only when one is given. Settings implementing none of these interfaces
     * are left unchanged.
     */
    public static void applyUiOptions(@NonNull UISettings uiSettings, @Nullable Intent helpIntent) {
        if (uiSettings instanceof BeepSoundUIOptions) {
            ((BeepSoundUIOptions) uiSettings).setBeepSoundResourceID(R.raw.beep);
        }

        if (helpIntent != null && uiSettings instanceof HelpIntentUIOptions) {
            ((HelpIntentUIOptions) uiSettings).setHelpIntent(helpIntent);
        }

        if (uiSettings instanceof OcrResultDisplayUIOptions) {
            ((OcrResultDisplayUIOptions) uiSettings).setOcrResultDisplayMode(OcrResultDisplayMode.ANIMATED_DOTS);
        }

        if (uiSettings instanceof BarcodeUISettings) {

        }

        if (uiSettings instanceof BasicScanUISettings) {
            ((BasicScanUISettings) uiSettings).setPinchToZoomAllowed(true);
        }

    }

    /**
     * Asks any recognizer that supports them for full-document, face and signature images, and
     * returns the same object so it can be used inline; recognizers without these options, such as
     * the barcode recognizer, pass through unchanged.
     */
    public static Recognizer applyImageOptions(Recognizer recognizer) {
        if (recognizer instanceof FullDocumentImageOptions) {
            ((FullDocumentImageOptions) recognizer).setReturnFullDocumentImage(true);
        }

        if (recognizer instanceof FaceImageOptions) {
            ((FaceImageOptions) recognizer).setReturnFaceImage(true);
        }

        if (recognizer instanceof SignatureImageOptions) {
            ((SignatureImageOptions) recognizer).setReturnSignatureImage(true);
        }

        return recognizer;
    }
}
