package com.microblink.blinkid.entities.recognizers.blinkid.kuwait;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.blinkid.entities.Entity;
import com.microblink.blinkid.entities.recognizers.Recognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.FullDocumentImageOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.dpi.DpiOptionsUtils;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.dpi.FullDocumentImageDpiOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.encode.EncodeFullDocumentImagesOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.extension.FullDocumentImageExtensionOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.extension.ImageExtensionFactors;
import com.microblink.blinkid.entities.recognizers.blinkid.imageresult.EncodedFullDocumentImageResult;
import com.microblink.blinkid.entities.recognizers.blinkid.imageresult.FullDocumentImageResult;
import com.microblink.blinkid.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.blinkid.entities.settings.GlareDetectorOptions;
import com.microblink.blinkid.image.Image;
import com.microblink.blinkid.image.ImageBuilder;
import com.microblink.blinkid.secured.NativeLibraryLoader;

/**
 * DEPRECATED RECOGNIZER.
 *
 * Recognizer for back side of Kuwait ID card.
 */
@Deprecated
public final class
KuwaitIdBackRecognizer extends Recognizer<KuwaitIdBackRecognizer.Result> implements GlareDetectorOptions, FullDocumentImageOptions, FullDocumentImageDpiOptions, FullDocumentImageExtensionOptions, EncodeFullDocumentImagesOptions {

    private native static boolean extractSerialNoNativeGet(long nativeContext);

    private native static void extractSerialNoNativeSet(long nativeContext, boolean extractSerialNo);

    private native static boolean detectGlareNativeGet(long nativeContext);

    private native static void detectGlareNativeSet(long nativeContext, boolean detectGlare);

    private native static boolean returnFullDocumentImageNativeGet(long nativeContext);

    private native static void returnFullDocumentImageNativeSet(long nativeContext, boolean returnFullDocumentImage);

    private native static boolean encodeFullDocumentImageNativeGet(long nativeContext);

    private native static void encodeFullDocumentImageNativeSet(long nativeContext, boolean encodeFullDocumentImage);

    private native static int fullDocumentImageDpiNativeGet(long nativeContext);

    private native static void fullDocumentImageDpiNativeSet(long nativeContext, int fullDocumentImageDpi);

    private native static float[] fullDocumentImageExtensionFactorsNativeGet(long nativeContext);

    private native static void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] extensionFactors);

    public KuwaitIdBackRecognizer() {
        // The native object is allocated first. Its handle is the only state this class holds, so
        // every setting below is read and written in native memory, not cached in Java.
        this(nativeConstruct());
    }

    private KuwaitIdBackRecognizer(long context) {
        // The Result wraps the result context owned by this recognizer's native object. Native
        // recognition therefore shows up in getResult() without any copying.
        super(context, new Result(nativeGetNativeResultContext(context)));
    }

    private native static long nativeConstruct();

    private native static void nativeDestruct(long context);

    private native static byte [] nativeSerialize(long context);
    private native static void nativeDeserialize(long context, byte [] arr);

    private native static long nativeCopy(long context);

    private native static void nativeConsumeResult(long context, long otherResultContext);
    /**
     * Sets or clears extract serial number. True to signal that it will extract serial number, false otherwise.
     *
     * @param extractSerialNo True to signal that it will extract serial number, false otherwise.
     */
    public void setExtractSerialNo(boolean extractSerialNo) {
        extractSerialNoNativeSet(getNativeContext(), extractSerialNo);
    }

    /**
     * Should it extract serial number.
     *
     * @return True if it will extract serial number, false otherwise.
     */
    public boolean shouldExtractSerialNo() {
        // Read from native state on each call, so it always reflects the latest set call or
        // deserialized data.
        return extractSerialNoNativeGet(getNativeContext());
    }
    /**
     * Enables or disables glare detection on full-document image.
     *
     * @param detectGlare true to enable glare detection, false to disable it.
     */
    @Override
    public void setDetectGlare(boolean detectGlare) {
        detectGlareNativeSet(getNativeContext(), detectGlare);
    }

    /**
     * Does the recognizer detect glare on full-document image.
     *
     * @return true if recognizer detects glare, false otherwise.
     */
    @Override
    public boolean shouldDetectGlare() {
        return detectGlareNativeGet(getNativeContext());
    }

    /**
     * Sets or clears detecting and returning of full-document images.
     *
     * If true, then this recognizer will also return full-document image of the
     * document that was recognized.
     *
     * @param returnFullDocumentImage true to enable or false to disable the operation.
     */
    @Override
    public void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        returnFullDocumentImageNativeSet(getNativeContext(), returnFullDocumentImage);
    }

    /**
     * Should this recognizer detect and return full-document image.
     *
     * @return true if recognizer will return full-document image, false otherwise.
     */
    @Override
    public boolean shouldReturnFullDocumentImage() {
        return returnFullDocumentImageNativeGet(getNativeContext());
    }

    /**
     * Sets or clears encoding of full-document images.
     *
     * If true, then this recognizer will also return an encoded full-document image of the
     * document that was detected.
     *
     * @param encodeFullDocumentImage true to enable or false to disable the operation.
     */
    @Override
    public void setEncodeFullDocumentImage(boolean encodeFullDocumentImage) {
        encodeFullDocumentImageNativeSet(getNativeContext(), encodeFullDocumentImage);
    }

    /**
     * Is encoding full-document image operation enabled.
     *
     * @return true if encoding full-document image operation flag is set, false otherwise.
     */
    @Override
    public boolean shouldEncodeFullDocumentImage() {
        return encodeFullDocumentImageNativeGet(getNativeContext());
    }

    /**
     * Get the DPI (dots per inch) value of the full document image that will be returned.
     *
     * @return dpi value
     */
    @Override
    public int getFullDocumentImageDpi() {
        return fullDocumentImageDpiNativeGet(getNativeContext());
    }

    /**
     * Sets the DPI (dots per inch) value of the full document image that will be returned.
     * DPI value must be in range [100, 400].
     *
     * <p>
     * By setting higher DPI value (e.g. 300) you will get showable images with great
     * quality but with bigger file size. If you only intend to OCR the data, you can
     * set lower DPI values, and experiment if OCRed data will still be correct.
     * </p>
     *
     * <p>
     * If you don't need a full document image, you can disable returning of the
     * full document image and DPI value won't have any effect on recognition speed.
     * </p>
     *
     * @param dpi DPI (dots per inch) value of the document image that should be returned.
     *            DPI value must be in range [100, 400].
     */
    @Override
    public void setFullDocumentImageDpi(@IntRange(from = 100, to = 400) int dpi) {
        // The range [100, 400] is checked here, before the value is handed to native code.
        DpiOptionsUtils.checkDpiRange(dpi);
        fullDocumentImageDpiNativeSet(getNativeContext(), dpi);
    }

    /**
     * Sets the extension factors of returned full-document image. Extension factor represents
     * how many times the quad side should be larger in respect to document size in resulting
     * image. Setting zero factors means resulting full-document image will be of same size
     * as returned quad.
     *
     * @param factors extension factors by which the size of quad should be expanded for
     *                creating full-document image. Each extension factor must be larger or
     *                equal to 0.
     */
    @Override
    public void setFullDocumentImageExtensionFactors(@NonNull ImageExtensionFactors factors) {
        // The factors are flattened into a float array for the native side. The getter below
        // rebuilds a separate object, so editing that object has no effect until it is passed back
        // here.
        fullDocumentImageExtensionFactorsNativeSet(getNativeContext(), factors.serializeToArray());
    }

    /**
     * Gets the extension factors of returned full-document image.
     *
     * @return a new instance of {@link ImageExtensionFactors} class with extension factors set.
     */
    @Override
    @NonNull
    public ImageExtensionFactors getFullDocumentImageExtensionFactors() {
        return ImageExtensionFactors.createFromArray(
                fullDocumentImageExtensionFactorsNativeGet(getNativeContext()));
    }

    /**
     * Result for KuwaitIdBackRecognizer.
     */
    public static final class Result extends Recognizer.Result implements FullDocumentImageResult, EncodedFullDocumentImageResult {

        private native static long nativeConstruct();

        private native static void nativeDestruct(long context);

        private native static byte [] nativeSerialize(long context);
        private native static void nativeDeserialize(long context, byte [] arr);

        private native static long nativeCopy(long context);

        private native static byte [] encodedFullDocumentImageNativeGet(long context);

        private native static long fullDocumentImageNativeGet(long context);

        private native static long mrzResultNativeGet(long context);

        private native static String serialNoNativeGet(long context);

        protected Result(long context) {
            super(context);
        }

        /**
         * Returns full document image of the Kuwait Id Back that was detected.
         * If full-document image is not enabled (by setting
         * shouldReturnFullDocumentImage property) then this will return null.
         *
         * @return full document image or null if not enabled
         */
        @Nullable
        @Override
        public Image getFullDocumentImage() {
            long fullDocumentImage = fullDocumentImageNativeGet(getNativeContext());
            // A zero handle means native code holds no image, for example when returning it is
            // disabled. Null is returned instead of wrapping an empty handle.
            if (fullDocumentImage != 0) {
                return ImageBuilder.buildImageFromNativeContext(fullDocumentImage, true, this);
            }
            return null;
        }

        /**
         * Get MRZ result
         *
         * @return {@link MrzResult} instance
         */
        @NonNull
        public MrzResult getMrzResult() {
            long mrzResult = mrzResultNativeGet(getNativeContext());
            // The method promises a non-null result, so a zero handle raises an exception instead
            // of returning null.
            if (mrzResult != 0) {
                return new MrzResult(mrzResult, this);
            } else {
                throw new RuntimeException("Invalid native context for mrzResult");
            }
        }

        /**
         * Returns encoded full document image of the Kuwait Id Back that was detected.
         *
         * @return encoded full document image (successfully de-warped)
         */
        @NonNull
        @Override
        public byte[] getEncodedFullDocumentImage() {
            // Declared non-null, so callers get an array and never null even when encoding is
            // disabled.
            return encodedFullDocumentImageNativeGet(getNativeContext());
        }

        /**
         * Get the extracted serial number.
         * @return Extracted serial number.
         */
        @NonNull
        public String getSerialNo() {
            // Declared non-null: the native side supplies the string even when serial number
            // extraction is off.
            return serialNoNativeGet(getNativeContext());
        }

        /**
         * A fixed label that contains none of the extracted fields.
         */
        @Override
        public String toString() {
            return "Kuwait Id Back Recognizer";
        }

        @Override
        @Nullable
        protected final byte[] serialize() {
            return nativeSerialize(getNativeContext());
        }

        @Override
        protected final void deserialize(@NonNull byte[] data) {
            nativeDeserialize(getNativeContext(), data);
        }

        /**
         * Copies this result object to destination object.
         * This performs deep copy operation - all internal objects are also copied
         *
         * @return result object which will hold the copied data
         */
        @Override
        public KuwaitIdBackRecognizer.Result clone() {
            // nativeCopy yields a new native context that belongs only to the new Result. Later
            // changes to either object don't affect the other.
            return new KuwaitIdBackRecognizer.Result(nativeCopy(getNativeContext()));
        }

        @Override
        protected final void destruct(long context) {
            // Frees the native result behind the given handle. Using this Result afterwards would
            // touch released memory.
            nativeDestruct(context);
        }

        public static final Parcelable.Creator<KuwaitIdBackRecognizer.Result> CREATOR = new Parcelable.Creator<KuwaitIdBackRecognizer.Result>() {
            @Override
            public KuwaitIdBackRecognizer.Result createFromParcel(Parcel in) {
                // A fresh native result must exist before the parcel data is read into it.
                // Reversing these two steps would deserialize into an unallocated context.
                KuwaitIdBackRecognizer.Result result = new KuwaitIdBackRecognizer.Result(nativeConstruct());
                result.readFromParcel(in);
                return result;
            }

            @Override
            public KuwaitIdBackRecognizer.Result[] newArray(int size) {
                return new KuwaitIdBackRecognizer.Result[size];
            }
        };
    }

    @Override
    protected final void destruct(long context) {
        // Frees the recognizer's native object. Its Result shares that native state, so it should
        // not be used afterwards either.
        nativeDestruct(context);
    }

    @Override
    @Nullable
    protected final byte[] serialize() {
        // Settings live natively, so this byte array is the only carrier of the configuration
        // through a parcel.
        return nativeSerialize(getNativeContext());
    }

    @Override
    protected final void deserialize(@NonNull byte[] bytes) {
        nativeDeserialize(getNativeContext(), bytes);
    }

    /**
     * Copies this recognizer object to destination object.
     * This performs deep copy operation - all internal objects are also copied.
     *
     * @return copied object
     */
    @Override
    public KuwaitIdBackRecognizer clone() {
        // The copy gets its own native context, and a new Result is built from that context's own
        // result handle.
        return new KuwaitIdBackRecognizer(nativeCopy(getNativeContext()));
    }

    /**
     * Inherits result state from recognizer given as parameter. If successful, this will invalidate
     * given recognizer and it cannot be used anymore.
     * @param recognizer recognizer from which result is inherited
     */
    @Override
    public void consumeResultFrom(@NonNull Entity recognizer) {
        // Consuming from itself does nothing. Any other Entity type fails fast, before its handle
        // is read.
        if (this != recognizer) {
            if (!(recognizer instanceof KuwaitIdBackRecognizer)) {
                throw new IllegalArgumentException("Parameter type has to be KuwaitIdBackRecognizer");
            }
            // The handle passed is that of the other recognizer's Result, not the recognizer's own
            // context, so only result state is taken over.
            nativeConsumeResult(getNativeContext(), ((KuwaitIdBackRecognizer) recognizer).getResult().getNativeContext());
        }
    }

    public static final Parcelable.Creator<KuwaitIdBackRecognizer> CREATOR = new Parcelable.Creator<KuwaitIdBackRecognizer>() {
        @Override
        public KuwaitIdBackRecognizer createFromParcel(Parcel in) {
            // A new native context is made first, and the parent constructor then restores its
            // state from the parcel.
            return new KuwaitIdBackRecognizer(in, nativeConstruct());
        }

        @Override
        public KuwaitIdBackRecognizer[] newArray(int size) {
            return new KuwaitIdBackRecognizer[size];
        }
    };

    private KuwaitIdBackRecognizer(long context, Parcel in) {
        super(context, new Result(nativeGetNativeResultContext(context)), in);
    }

    /**
     * The swapped parameter order only separates this constructor from the private one. It simply
     * delegates to it.
     */
    KuwaitIdBackRecognizer(Parcel in, long context) {
        this(context, in);
    }

    static {
        // Runs once when the class is initialized, which always happens before any static native
        // method of this class or its nested Result can run.
        NativeLibraryLoader.ensureLoaded();
    }
}
