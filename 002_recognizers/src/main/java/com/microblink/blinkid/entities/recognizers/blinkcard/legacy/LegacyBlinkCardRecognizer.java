/*
 * Wraps a native payment-card recognizer that is addressed through a long handle, and keeps almost
 * no state in Java. Every setting pair and every Result getter forwards to a static native
 * function, passing getNativeContext(), so the values always come from native memory.
 * Construction, cloning and parceling each allocate or copy a native recognizer first. They then
 * bind a Result to the native result context derived from that same handle, so the recognizer and
 * its Result share one native lifetime. The static initializer must run before any of these native
 * calls, and VerificationConstants supplies a string key for each setting and result field.
 */
package com.microblink.blinkid.entities.recognizers.blinkcard.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.blinkid.entities.Entity;
import com.microblink.blinkid.entities.recognizers.Recognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.CombinedDataMatchResult;
import com.microblink.blinkid.entities.recognizers.blinkid.CombinedRecognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.CombinedResult;
import com.microblink.blinkid.entities.recognizers.blinkid.DataMatchState;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.FullDocumentImageOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.dpi.DpiOptionsUtils;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.dpi.FullDocumentImageDpiOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.encode.EncodeFullDocumentImagesOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.extension.FullDocumentImageExtensionOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.extension.ImageExtensionFactors;
import com.microblink.blinkid.entities.recognizers.blinkid.imageresult.CombinedFullDocumentImageResult;
import com.microblink.blinkid.entities.recognizers.blinkid.imageresult.EncodedCombinedFullDocumentImageResult;
import com.microblink.blinkid.entities.settings.GlareDetectorOptions;
import com.microblink.blinkid.image.Image;
import com.microblink.blinkid.image.ImageBuilder;
import com.microblink.blinkid.results.date.Date;
import com.microblink.blinkid.secured.NativeLibraryLoader;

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
 * containing glare. Use {@link #setDetectGlare(boolean)} to enable this functionality.
 *
 * Use {@link LegacyBlinkCardRecognizer.Result} for accessing obtained results.
 */
@Deprecated
public final class LegacyBlinkCardRecognizer
        extends Recognizer<LegacyBlinkCardRecognizer.Result>
        implements GlareDetectorOptions, CombinedRecognizer, FullDocumentImageOptions, FullDocumentImageDpiOptions, FullDocumentImageExtensionOptions, EncodeFullDocumentImagesOptions {

    static {
        // The static initializer runs when the class is first initialized, so the native library
        // is loaded before nativeConstruct or any other native method below can be reached.
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Each option is a pair of static native accessors keyed by the recognizer's handle; no Java
     * field mirrors the value, so a getter always reports what the native side currently holds.
     */
    private static native void anonymizeIbanNativeSet(long nativeContext, boolean anonymizeIban);
    private static native boolean anonymizeIbanNativeGet(long nativeContext);

    public void setAnonymizeIban(boolean anonymizeIban) {
        anonymizeIbanNativeSet(getNativeContext(), anonymizeIban);
    }

    public boolean isAnonymizeIban() {
        return anonymizeIbanNativeGet(getNativeContext());
    }

    private static native void detectGlareNativeSet(long nativeContext, boolean detectGlare);
    private static native boolean detectGlareNativeGet(long nativeContext);

    /**
     * Satisfies GlareDetectorOptions by storing the flag natively like the other options, so code
     * typed against that interface and code using this class see the same setting.
     */
    @Override
    public void setDetectGlare(boolean detectGlare) {
        detectGlareNativeSet(getNativeContext(), detectGlare);
    }

    @Override
    public boolean shouldDetectGlare() {
        return detectGlareNativeGet(getNativeContext());
    }

    private static native void anonymizeCvvNativeSet(long nativeContext, boolean value);
    private static native boolean anonymizeCvvNativeGet(long nativeContext);

    public void setAnonymizeCvv(boolean anonymize) {
        anonymizeCvvNativeSet(getNativeContext(), anonymize);
    }

    public boolean isAnonymizeCvv() {
        return anonymizeCvvNativeGet(getNativeContext());
    }

    /**
     * The full-document image options are split across several interfaces (return, DPI, extension,
     * encoding), but all of them end up as native state on the same handle.
     */
    private static native void returnFullDocumentImageNativeSet(long nativeContext, boolean value);
    private static native boolean returnFullDocumentImageNativeGet(long nativeContext);

    @Override
    public void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        returnFullDocumentImageNativeSet(getNativeContext(), returnFullDocumentImage);
    }

    @Override
    public boolean shouldReturnFullDocumentImage() {
        return returnFullDocumentImageNativeGet(getNativeContext());
    }

    private static native void extractInventoryNumberNativeSet(long nativeContext, boolean extractInventoryNumber);
    private static native boolean extractInventoryNumberNativeGet(long nativeContext);

    public void setExtractInventoryNumber(boolean extractInventoryNumber) {
        extractInventoryNumberNativeSet(getNativeContext(), extractInventoryNumber);
    }

    public boolean shouldExtractInventoryNumber() {
        return extractInventoryNumberNativeGet(getNativeContext());
    }

    private static native void encodeFullDocumentImageNativeSet(long nativeContext, boolean value);
    private static native boolean encodeFullDocumentImageNativeGet(long nativeContext);

    @Override
    public void setEncodeFullDocumentImage(boolean encodeFullImage) {
        encodeFullDocumentImageNativeSet(getNativeContext(), encodeFullImage);
    }

    @Override
    public boolean shouldEncodeFullDocumentImage() {
        return encodeFullDocumentImageNativeGet(getNativeContext());
    }

    private static native void extractIbanNativeSet(long nativeContext, boolean extractIban);
    private static native boolean extractIbanNativeGet(long nativeContext);

    public void setExtractIban(boolean extractIban) {
        extractIbanNativeSet(getNativeContext(), extractIban);
    }

    public boolean shouldExtractIban() {
        return extractIbanNativeGet(getNativeContext());
    }

    private static native void anonymizeOwnerNativeSet(long nativeContext, boolean value);
    private static native boolean anonymizeOwnerNativeGet(long nativeContext);

    public void setAnonymizeOwner(boolean anonymize) {
        anonymizeOwnerNativeSet(getNativeContext(), anonymize);
    }

    public boolean isAnonymizeOwner() {
        return anonymizeOwnerNativeGet(getNativeContext());
    }

    private static native void extractCvvNativeSet(long nativeContext, boolean extractCvv);
    private static native boolean extractCvvNativeGet(long nativeContext);

    public void setExtractCvv(boolean extractCvv) {
        extractCvvNativeSet(getNativeContext(), extractCvv);
    }

    public boolean shouldExtractCvv() {
        return extractCvvNativeGet(getNativeContext());
    }

    private static native void extractOwnerNativeSet(long nativeContext, boolean extractOwner);
    private static native boolean extractOwnerNativeGet(long nativeContext);

    public void setExtractOwner(boolean extractOwner) {
        extractOwnerNativeSet(getNativeContext(), extractOwner);
    }

    public boolean shouldExtractOwner() {
        return extractOwnerNativeGet(getNativeContext());
    }

    private static native void anonymizeCardNumberNativeSet(long nativeContext, boolean value);
    private static native boolean anonymizeCardNumberNativeGet(long nativeContext);

    public void setAnonymizeCardNumber(boolean anonymize) {
        anonymizeCardNumberNativeSet(getNativeContext(), anonymize);
    }

    public boolean isAnonymizeCardNumber() {
        return anonymizeCardNumberNativeGet(getNativeContext());
    }

    private static native void extractValidThruNativeSet(long nativeContext, boolean value);
    private static native boolean extractValidThruNativeGet(long nativeContext);

    public void setExtractValidThru(boolean extractValidThru) {
        extractValidThruNativeSet(getNativeContext(), extractValidThru);
    }

    public boolean shouldExtractValidThru() {
        return extractValidThruNativeGet(getNativeContext());
    }

    private static native int fullDocumentImageDpiNativeGet(long nativeContext);

    private static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);

    @Override
    public int getFullDocumentImageDpi() {
        return fullDocumentImageDpiNativeGet(getNativeContext());
    }

    @Override
    public void setFullDocumentImageDpi(@IntRange(from = 100L, to = 400L) int dpi) {
        // The @IntRange annotation only aids static analysis; the runtime check is left to
        // DpiOptionsUtils.checkDpiRange, and the native setter is reached only after that call
        // returns.
        DpiOptionsUtils.checkDpiRange(dpi);
        fullDocumentImageDpiNativeSet(getNativeContext(), dpi);
    }

    private static native float[] fullDocumentImageExtensionFactorsNativeGet(long nativeContext);

    private static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] data);

    @Override
    public void setFullDocumentImageExtensionFactors(@NonNull ImageExtensionFactors factors) {
        // Extension factors cross the native boundary as a flat float array produced by
        // serializeToArray, so the layout written here must be the one createFromArray expects
        // when reading back.
        fullDocumentImageExtensionFactorsNativeSet(getNativeContext(), factors.serializeToArray());
    }

    @NonNull
    @Override
    public ImageExtensionFactors getFullDocumentImageExtensionFactors() {
            // A new ImageExtensionFactors is rebuilt from the native array on every call; the
            // instance passed to the setter is not kept.
            return ImageExtensionFactors.createFromArray(fullDocumentImageExtensionFactorsNativeGet(getNativeContext()));
    }

    private static native long nativeConstruct();
    public LegacyBlinkCardRecognizer() {
        // Allocates a fresh native recognizer and hands its handle to the private constructor,
        // which builds the matching Result.
        this(nativeConstruct());
    }
    private LegacyBlinkCardRecognizer(long nativeContext) {
        // The Result is bound to the native result context obtained from this same handle, so it
        // is created exactly once per recognizer. Because its getters query native code on each
        // call, it reflects whatever the native recognizer has produced so far.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    @Nullable
    @Override
    public CombinedResult getCombinedResult() {
        // Result implements CombinedResult, so the single Result created in the constructor is
        // returned directly with no copying.
        return getResult();
    }

    @Override
    protected final void destruct(long nativeContext) {
        // The base class supplies the handle, and the native recognizer is released here, which
        // means the Java object must not issue further native calls after destruction.
        nativeDestruct(nativeContext);
    }
    private static native void nativeDestruct(long nativeContext);

    @Nullable
    @Override
    protected final byte[] serialize() {
        // Serialization in both directions is done entirely by native code over the recognizer's
        // own handle, so the byte format is opaque to Java.
        return nativeSerialize(getNativeContext());
    }
    @Override
    protected final void deserialize(@NonNull byte[] data) {
        nativeDeserialize(getNativeContext(), data);
    }
    @NonNull
    private static native byte[] nativeSerialize(long nativeContext);
    private static native void nativeDeserialize(long nativeContext, byte[] data);

    @NonNull
    @Override
    public LegacyBlinkCardRecognizer clone() {
        // Copies the native recognizer and wraps the copy through the private constructor, so the
        // clone gets its own handle and its own Result rather than sharing either with this
        // instance.
        return new LegacyBlinkCardRecognizer(nativeCopy(getNativeContext()));
    }
    private static native long nativeCopy(long nativeContext);

    private static native void nativeConsumeResult(long instance, long resultConsumeFrom);
    @Override
    public void consumeResultFrom(@NonNull Entity entity) {
        // Consuming from itself returns before the type check, so this is a no-op instead of
        // copying a result onto itself.
        if (this == entity) {
            return;
        } else if (!(entity instanceof LegacyBlinkCardRecognizer)) {
            // Only another LegacyBlinkCardRecognizer is accepted; any other Entity type fails fast
            // with IllegalArgumentException.
            throw new IllegalArgumentException("Parameter type has to be LegacyBlinkCardRecognizer");
        }
        // Only the other recognizer's result handle is passed, so its settings are not copied;
        // getResult is available on Entity, so no cast is needed.
        nativeConsumeResult(getNativeContext(), entity.getResult().getNativeContext());
    }

    /**
     * Parcel variant of the private constructor: it creates the Result for the new handle and
     * passes the parcel to the base constructor together with it.
     */
    private LegacyBlinkCardRecognizer(long nativeContext, Parcel in) {
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)), in);
    }

    /**
     * Package-private entry point with the parameters swapped, used by CREATOR; the swapped order
     * keeps its signature distinct from the private (long, Parcel) constructor it forwards to.
     */
    LegacyBlinkCardRecognizer(Parcel in, long nativeContext) {
        this(nativeContext, in);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<LegacyBlinkCardRecognizer> CREATOR = new Parcelable.Creator<LegacyBlinkCardRecognizer>() {
        @Override
        public LegacyBlinkCardRecognizer createFromParcel(Parcel in) {
            // A fresh native recognizer is allocated first, and the parcel is then applied through
            // the constructor chain above.
            return new LegacyBlinkCardRecognizer(in, nativeConstruct());
        }

        @Override
        public LegacyBlinkCardRecognizer[] newArray(int size) {
            return new LegacyBlinkCardRecognizer[size];
        }
    };

    @SuppressWarnings("unused, WeakerAccess")
    public static final class VerificationConstants {
        // Combined Image side
        public static final String ScanningFirstSideDone = "scanningFirstSideDone";
        /**
         * Each value is the field or flag name in lower camel case, one key per setting or result
         * field, grouped under the comments that name them.
         */
        public static final String FullDocumentFrontImage = "fullDocumentFrontImage";
        public static final String FullDocumentBackImage = "fullDocumentBackImage";
        // CombinedDataMatchResult verification
        public static final String DocumentDataMatch = "documentDataMatch";
        // CVV
        public static final String Cvv = "cvv";
        // Owner
        public static final String Owner = "owner";
        // Card Number
        public static final String CardNumber = "cardNumber";
        // Iban
        public static final String Iban = "iban";
        // ValidThru
        public static final String ValidThru = "validThru";
        // InventoryNumber
        public static final String InventoryNumber = "inventoryNumber";
        // Encoded Full Document Images
        public static final String EncodedFrontFullDocumentImage = "encodedFrontFullDocumentImage";
        /**
         * The two encoded-image keys pair with the getters on Result that return the encoded front
         * and back byte arrays.
         */
        public static final String EncodedBackFullDocumentImage = "encodedBackFullDocumentImage";
    }


    /**
     * Result of {@link LegacyBlinkCardRecognizer}
     */
    public static final class Result extends com.microblink.blinkid.entities.recognizers.Recognizer.Result
            implements CombinedResult, CombinedDataMatchResult, CombinedFullDocumentImageResult, EncodedCombinedFullDocumentImageResult {

        private static native int documentDataMatchNativeGet(long instance);

        @Override
        @NonNull
        public DataMatchState getDocumentDataMatch() {
            // The native int is used as an index into DataMatchState.values(), so native numbering
            // must follow that enum's declaration order; for example, 0 selects the first
            // constant.
            return DataMatchState.values()[documentDataMatchNativeGet(getNativeContext())];
        }

        private static native String ownerNativeGet(long instance);

        @NonNull
        public String getOwner() {
            return ownerNativeGet(getNativeContext());
        }

        private static native Date validThruNativeGet(long nativeContext);

        @NonNull
        public Date getValidThru() {
            // Returns the Date object built by native code as is; the Java side does no parsing or
            // validation.
            return validThruNativeGet(getNativeContext());
        }

        private static native byte[] encodedFrontFullDocumentImageNativeGet(long nativeContext);

        @NonNull
        @Override
        public byte[] getEncodedFrontFullDocumentImage() {
            // The encoded front image comes straight from native code as bytes; it is presumably
            // populated only when setEncodeFullDocumentImage is enabled.
            return encodedFrontFullDocumentImageNativeGet(getNativeContext());
        }

        private static native String inventoryNumberNativeGet(long instance);

        @NonNull
        public String getInventoryNumber() {
            return inventoryNumberNativeGet(getNativeContext());
        }

        private static native String cvvNativeGet(long instance);

        @NonNull
        public String getCvv() {
            return cvvNativeGet(getNativeContext());
        }

        private static native long fullDocumentFrontImageNativeGet(long instance);

        @Override
        @Nullable
        public Image getFullDocumentFrontImage() {

            // A zero native handle stands for no front image, which is reported as null instead of
            // wrapping an empty image.
            long frontFullDocumentImageNativeContext = fullDocumentFrontImageNativeGet(getNativeContext());
            if (frontFullDocumentImageNativeContext == 0) {
                return null;
            }
            // A non-zero handle is wrapped by ImageBuilder together with this Result, so the
            // returned Image is built from native memory belonging to this result.
            return ImageBuilder.buildImageFromNativeContext(frontFullDocumentImageNativeContext, true, this);
        }

        private static native boolean scanningFirstSideDoneNativeGet(long instance);

        @Override
        public boolean isScanningFirstSideDone() {
            // Reports the native flag for whether the first card side has been scanned, and is
            // exposed through CombinedResult.
            return scanningFirstSideDoneNativeGet(getNativeContext());
        }

        private static native byte[] encodedBackFullDocumentImageNativeGet(long nativeContext);

        @NonNull
        @Override
        public byte[] getEncodedBackFullDocumentImage() {
            return encodedBackFullDocumentImageNativeGet(getNativeContext());
        }

        private static native String ibanNativeGet(long instance);

        @NonNull
        public String getIban() {
            return ibanNativeGet(getNativeContext());
        }

        private static native long fullDocumentBackImageNativeGet(long instance);

        @Override
        @Nullable
        public Image getFullDocumentBackImage() {
            // Same zero-handle rule as the front image: 0 yields null and any other handle is
            // wrapped with this Result.
            long backFullDocumentImageNativeContext = fullDocumentBackImageNativeGet(getNativeContext());
            if (backFullDocumentImageNativeContext == 0) {
                return null;
            }
            return ImageBuilder.buildImageFromNativeContext(backFullDocumentImageNativeContext, true, this);
        }

        private static native String cardNumberNativeGet(long instance);

        @NonNull
        public String getCardNumber() {
            return cardNumberNativeGet(getNativeContext());
        }

        private static native int issuerNativeGet(long instance);

        @Nullable
        public LegacyCardIssuer getIssuer() {
            // Native code reports the issuer as an ordinal, with -1 as the sentinel for no issuer.
            int issuerOrdinal = issuerNativeGet(getNativeContext());
            if (issuerOrdinal == -1) {
                return null;
            } else {
                // Any other value indexes LegacyCardIssuer.values(), so native ordinals must
                // follow the enum's declaration order; for example, 0 maps to Other. Reordering or
                // inserting constants would change which issuer a given native value names.
                return LegacyCardIssuer.values()[issuerOrdinal];
            }
        }

        /**
         * Wraps an existing native result handle; the recognizer's constructors and clone and
         * CREATOR below are the callers shown here.
         */
        protected Result(long nativeContext) {
            super(nativeContext);
        }

        @Nullable
        @Override
        protected final byte[] serialize() {
            // Like the recognizer, the Result leaves its byte format to native code, working on
            // this result's own handle.
            return nativeSerialize(getNativeContext());
        }
        @Override
        protected final void deserialize(@NonNull byte[] data) {
            nativeDeserialize(getNativeContext(), data);
        }
        @NonNull
        private static native byte[] nativeSerialize(long nativeContext);
        private static native void nativeDeserialize(long nativeContext, byte[] data);

        private static native long nativeCopy(long nativeContext);
        private static native long nativeConstruct();
        @Override
        public Result clone() {
            // Copies the native result and wraps the copy, so the clone has an independent handle
            // that the original's destruction does not affect.
            return new Result(nativeCopy(getNativeContext()));
        }

        private static native void nativeDestruct(long nativeContext);
        @Override
        protected final void destruct(long nativeContext) {
            // Frees the native result for the handle the base class supplies.
            nativeDestruct(nativeContext);
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel source) {
                // An empty native result is allocated first, and readFromParcel then fills it from
                // the parcel before it is returned.
                Result result = new Result(nativeConstruct());
                result.readFromParcel(source);
                return result;
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };

        @Override
        public String toString() {
            // Returns a fixed label rather than any field values, so logging a Result shows no
            // card number, CVV or owner data.
            return "Legacy BlinkCard Recognizer";
        }
    }
}
