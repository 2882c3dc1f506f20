package com.microblink.blinkid.entities.recognizers.blinkid.switzerland;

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
import com.microblink.blinkid.results.date.Date;
import com.microblink.blinkid.secured.NativeLibraryLoader;

/**
 * Recognizer for back side of Swiss ID.
 */
@Deprecated
public final class SwitzerlandIdBackRecognizer extends Recognizer<SwitzerlandIdBackRecognizer.Result> implements GlareDetectorOptions, FullDocumentImageOptions, FullDocumentImageDpiOptions, FullDocumentImageExtensionOptions, EncodeFullDocumentImagesOptions {

    static {
        // Runs once when the class is initialized, which Java guarantees happens before any
        // constructor or static native method of this class runs.
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Creator that enables unparcelization of Swiss ID back side recognizer.
     */
    public static final Parcelable.Creator<SwitzerlandIdBackRecognizer> CREATOR = new Parcelable.Creator<SwitzerlandIdBackRecognizer>() {
        @Override
        public SwitzerlandIdBackRecognizer createFromParcel(Parcel source) {
            // A fresh native context is built first and handed to the (Parcel, long) constructor,
            // which applies the parcel's state to it.
            return new SwitzerlandIdBackRecognizer(source, nativeConstruct());
        }

        @Override
        public SwitzerlandIdBackRecognizer[] newArray(int size) {
            return new SwitzerlandIdBackRecognizer[size];
        }
    };

    /**
     * A class containing results of Swiss ID back side recognition.
     */
    public static final class Result extends Recognizer.Result implements FullDocumentImageResult, EncodedFullDocumentImageResult {
        /**
         * Creator that enables unparcelization of Swiss ID back side result.
         */
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel source) {
                // The native context must exist before deserialization, because deserialize(byte[])
                // writes into the context this object already holds.
                Result dst = new Result(nativeConstruct());
                // Reads this Result's own state back from the parcel into the context just
                // created.
                dst.readFromParcel(source);
                return dst;
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };

        /**
         * The context is a native handle; every getter below reads from it, and destruct(long)
         * passes it to nativeDestruct.
         */
        protected Result(long context) {
            super(context);
        }

        /**
         * Every native method here takes a handle from nativeConstruct, nativeCopy or the
         * recognizer's result context; a handle of 0 means no object.
         */
        private static native long nativeCopy(long context);

        private static native long nativeConstruct();

        private static native void nativeDestruct(long context);

        private static native byte[] nativeSerialize(long context);

        private static native void nativeDeserialize(long context, byte[] result);

        private static native long fullDocumentImageNativeGet(long context);

        private static native String heightNativeGet(long context);

        private static native byte[] encodedFullDocumentImageNativeGet(long context);

        private static native long mrzResultNativeGet(long context);

        private static native String authorityNativeGet(long context);

        private static native Date dateOfIssueNativeGet(long context);

        private static native Date dateOfExpiryNativeGet(long context);

        private static native String sexNativeGet(long context);

        private static native String placeOfOriginNativeGet(long context);

        /**
         * Gets the date of expiry from the Swiss ID back side.
         *
         * @return date of the Swiss ID expiry
         */
        @NonNull
        public Date getDateOfExpiry() {
            return dateOfExpiryNativeGet(getNativeContext());
        }

        /**
         * Gets the date of Swiss ID issue.
         *
         * @return date of Swiss ID issue.
         */
        @NonNull
        public Date getDateOfIssue() {
            return dateOfIssueNativeGet(getNativeContext());
        }

        /**
         * Gets the full Swiss ID image.
         *
         * @return full Swiss ID image, or null if not available.
         */
        @Nullable
        @Override
        public Image getFullDocumentImage() {
            // A handle of 0 means no image; it maps to null rather than being wrapped.
            long resImage = fullDocumentImageNativeGet(getNativeContext());
            return resImage != 0L ? ImageBuilder.buildImageFromNativeContext(resImage, true, this) : null;
        }

        /**
         * Gets the height from the Swiss ID back side.
         *
         * @return height from the Swiss ID back side.
         */
        @NonNull
        @Deprecated
        public String getHeight() {
            return heightNativeGet(getNativeContext());
        }

        /**
         * Gets the encoded full Swiss ID image.
         *
         * @return encoded full Swiss ID image.
         */
        @NonNull
        @Override
        public byte[] getEncodedFullDocumentImage() {
            return encodedFullDocumentImageNativeGet(getNativeContext());
        }

        /**
         * Gets the mrzResult from the Swiss ID back side.
         *
         * @return the mrzResult from the Swiss ID back side.
         * @throws RuntimeException if the native context for mrzResult is invalid.
         */
        @NonNull
        public MrzResult getMrzResult() {
            // Unlike the image getter, a 0 handle here throws instead of returning null, so
            // callers get either a result or an exception.
            long mrzResultContext = mrzResultNativeGet(getNativeContext());
            if (mrzResultContext != 0) {
                return new MrzResult(mrzResultContext, this);
            } else {
                throw new RuntimeException("Invalid native context for mrzResult");
            }
        }

        /**
         * Gets the place of origin from the Swiss ID back side.
         *
         * @return place of origin from the Swiss ID back side.
         */
        @NonNull
        public String getPlaceOfOrigin() {
            return placeOfOriginNativeGet(getNativeContext());
        }

        /**
         * Gets the sex from the Swiss ID back side.
         *
         * @return sex from the Swiss ID back side.
         */
        @NonNull
        public String getSex() {
            return sexNativeGet(getNativeContext());
        }

        /**
         * Gets the Swiss ID authority.
         *
         * @return Swiss ID authority.
         */
        @NonNull
        public String getAuthority() {
            return authorityNativeGet(getNativeContext());
        }

        @Nullable
        @Override
        protected final byte[] serialize() {
            // Produces the byte form that deserialize(byte[]) accepts; the two must stay symmetric.
            return nativeSerialize(getNativeContext());
        }

        @Override
        protected final void deserialize(@NonNull byte[] serialized) {
            // Overwrites the state of the existing context and does not allocate a new one.
            nativeDeserialize(getNativeContext(), serialized);
        }

        @Override
        protected final void destruct(long nativeContext) {
            nativeDestruct(nativeContext);
        }

        @Override
        public Result clone() {
            // Builds a new Result around the handle from nativeCopy rather than reusing this
            // object's context.
            return new Result(nativeCopy(getNativeContext()));
        }

        @Override
        public String toString() {
            return "Switzerland Id Back Recognizer";
        }

    }

    /**
     * Creates a new recognizer.
     */
    public SwitzerlandIdBackRecognizer() {
        // Each recognizer gets its own native context; the private constructor also builds the
        // Result bound to it.
        this(nativeConstruct());
    }

    private static native long nativeConstruct();

    private static native void nativeDestruct(long context);

    private static native byte[] nativeSerialize(long context);

    private static native void nativeDeserialize(long context, byte[] state);

    private static native long nativeCopy(long context);

    private static native void nativeConsumeResult(long context, long dst);

    private static native void detectGlareNativeSet(long context, boolean detectGlare);

    private static native boolean detectGlareNativeGet(long contex);

    private static native void returnFullDocumentImageNativeSet(long context, boolean returnFullDocumentImage);

    private static native boolean returnFullDocumentImageNativeGet(long contex);

    private static native void encodeFullDocumentImageNativeSet(long context, boolean encode);

    private static native boolean encodeFullDocumentImageNativeGet(long context);

    private static native int fullDocumentImageDpiNativeGet(long context);

    private static native void fullDocumentImageDpiNativeSet(long context, int dpi);

    private static native void fullDocumentImageExtensionFactorsNativeSet(long context, float[] factors);

    private static native float[] fullDocumentImageExtensionFactorsNativeGet(long context);

    private static native void extractHeightNativeSet(long context, boolean extractHeight);

    private static native boolean extractHeightNativeGet(long context);

    private static native void extractDateOfExpiryNativeSet(long context, boolean extractDateOfExpiry);

    private static native void extractDateOfIssueNativeSet(long context, boolean extractDateOfIssue);

    private static native boolean extractDateOfExpiryNativeGet(long context);

    private static native boolean extractDateOfIssueNativeGet(long context);

    private static native void extractAuthorityNativeSet(long context, boolean extractAuthority);

    private static native boolean extractAuthorityNativeGet(long context);

    private static native void extractSexNativeSet(long context, boolean extractSex);

    private static native boolean extractSexNativeGet(long context);

    private static native void extractPlaceOfOriginNativeSet(long context, boolean extractPlaceOfOrigin);

    private static native boolean extractPlaceOfOriginNativeGet(long context);


    @Override
    public void setDetectGlare(boolean detectGlare) {
        // Every setting is stored in the native context, not in Java fields, so getters always
        // reflect native state.
        detectGlareNativeSet(getNativeContext(), detectGlare);
    }

    @Override
    public boolean shouldDetectGlare() {
        return detectGlareNativeGet(getNativeContext());
    }

    /**
     * Sets whether Swiss ID date of issue should be extracted.
     *
     * @param extractDdi date of issue should be extracted
     */
    public void setExtractDateOfIssue(boolean extractDdi) {
        extractDateOfIssueNativeSet(getNativeContext(), extractDdi);
    }

    /**
     * Returns if date of issue extraction is enabled.
     *
     * @return true if date of issue should be extracted, false otherwise
     */
    public boolean shouldExtractDateOfIssue() {
        return extractDateOfIssueNativeGet(getNativeContext());
    }

    @Override
    public void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        returnFullDocumentImageNativeSet(getNativeContext(), returnFullDocumentImage);
    }

    @Override
    public boolean shouldReturnFullDocumentImage() {
        return returnFullDocumentImageNativeGet(getNativeContext());
    }

    /**
     * Sets whether place of origin should be extracted.
     *
     * @param shouldExtractPlaceOfOrigin true if the place of origin should be extracted
     */
    public void setExtractPlaceOfOrigin(boolean shouldExtractPlaceOfOrigin) {
        extractPlaceOfOriginNativeSet(getNativeContext(), shouldExtractPlaceOfOrigin);
    }

    /**
     * Returns if place of origin extraction is enabled.
     *
     * @return true if place of origin must be extracted, false otherwise
     */
    public boolean shouldExtractPlaceOfOrigin() {
        return extractPlaceOfOriginNativeGet(getNativeContext());
    }

    @Override
    public void setEncodeFullDocumentImage(boolean encode) {
        encodeFullDocumentImageNativeSet(getNativeContext(), encode);
    }

    @Override
    public boolean shouldEncodeFullDocumentImage() {
        return encodeFullDocumentImageNativeGet(getNativeContext());
    }

    /**
     * Sets whether height should be extracted.
     *
     * @param extractHeight true if height should be extracted
     */
    public void setExtractHeight(boolean extractHeight) {
        extractHeightNativeSet(getNativeContext(), extractHeight);
    }

    /**
     * Returns if height extraction is enabled.
     *
     * @return true if height must be extracted, false otherwise
     */
    public boolean shouldExtractHeight() {
        return extractHeightNativeGet(getNativeContext());
    }

    /**
     * Sets whether Swiss ID date of expiry should be extracted.
     *
     * @param extractDoe date of expiry should be extracted
     */
    public void setExtractDateOfExpiry(boolean extractDoe) {
        extractDateOfExpiryNativeSet(getNativeContext(), extractDoe);
    }

    /**
     * Returns if date of expiry extraction is enabled.
     *
     * @return true if date of expiry should be extracted, false otherwise
     */
    public boolean shouldExtractDateOfExpiry() {
        return extractDateOfExpiryNativeGet(getNativeContext());
    }

    /**
     * Sets whether Swiss ID authority should be extracted.
     *
     * @param extractAuth true if the Swiss ID authority should be extracted
     */
    public void setExtractAuthority(boolean extractAuth) {
        extractAuthorityNativeSet(getNativeContext(), extractAuth);
    }

    /**
     * Returns if Swiss ID authority extraction is enabled.
     *
     * @return true if Swiss ID authority should be extracted, false otherwise
     */
    public boolean shouldExtractAuthority() {
        return extractAuthorityNativeGet(getNativeContext());
    }

    /**
     * Sets whether Swiss ID sex should be extracted.
     *
     * @param extractSex true if sex should be extracted
     */
    public void setExtractSex(boolean extractSex) {
        extractSexNativeSet(getNativeContext(), extractSex);
    }

    /**
     * Returns if Swiss ID sex extraction is enabled.
     *
     * @return true if Swiss ID sex should be extracted, false otherwise
     */
    public boolean shouldExtractSex() {
        return extractSexNativeGet(getNativeContext());
    }

    @Override
    public int getFullDocumentImageDpi() {
        return fullDocumentImageDpiNativeGet(getNativeContext());
    }

    @Override
    public void setFullDocumentImageDpi(@IntRange(from = 100, to = 400) int fullDocumentImageDpi) {
        // The range check runs before the native setter, so the value only reaches native state
        // after passing it; 300 is inside the annotated 100 to 400 range, 50 is not.
        DpiOptionsUtils.checkDpiRange(fullDocumentImageDpi);
        fullDocumentImageDpiNativeSet(getNativeContext(), fullDocumentImageDpi);
    }

    @Override
    public void setFullDocumentImageExtensionFactors(@NonNull ImageExtensionFactors factors) {
        // Factors cross into native code as a flat float array; the getter below rebuilds them
        // from the same array form.
        fullDocumentImageExtensionFactorsNativeSet(getNativeContext(), factors.serializeToArray());
    }

    @NonNull
    @Override
    public ImageExtensionFactors getFullDocumentImageExtensionFactors() {
        // Inverse of serializeToArray in the setter, so a set followed by a get round-trips the
        // same factors.
        return ImageExtensionFactors.createFromArray(fullDocumentImageExtensionFactorsNativeGet(getNativeContext()));

    }


    @Override
    protected final void destruct(long context) {
        // Releases the native context handed in; the recognizer's own handle is passed, not the
        // Result's.
        nativeDestruct(context);
    }

    @Nullable
    @Override
    protected final byte[] serialize() {
        return nativeSerialize(getNativeContext());
    }

    @Override
    protected final void deserialize(@NonNull byte[] serialized) {
        nativeDeserialize(getNativeContext(), serialized);
    }

    @Override
    public SwitzerlandIdBackRecognizer clone() {
        // The clone gets its own handle from nativeCopy, and the private constructor builds a
        // fresh Result for it.
        return new SwitzerlandIdBackRecognizer(nativeCopy(getNativeContext()));
    }

    private SwitzerlandIdBackRecognizer(long context) {
        // The Result is built from a handle derived from this recognizer's context, so each
        // recognizer has exactly one Result tied to it.
        super(context, new Result(nativeGetNativeResultContext(context)));
    }

    private SwitzerlandIdBackRecognizer(long context, Parcel source) {
        // Same binding as above, with the parcel also passed to the superclass to restore state.
        super(context, new Result(nativeGetNativeResultContext(context)), source);
    }

    SwitzerlandIdBackRecognizer(Parcel source, long context) {
        // Swapped argument order lets this package-private entry point coexist with the private
        // (long, Parcel) constructor; the Creator calls this one.
        this(context, source);
    }

    @Override
    public void consumeResultFrom(@NonNull Entity source) {
        // Consuming from itself is a no-op; passing the same context as both source and
        // destination is avoided.
        if (this == source) {
            return;
        }
        // Only results of the same recognizer type can be merged; any other Entity is rejected
        // with IllegalArgumentException.
        if (!(source instanceof SwitzerlandIdBackRecognizer)) {
            throw new IllegalArgumentException("Parameter type has to be SwitzerlandIdBackRecognizer");
        }
        // Reads from the source's Result context and writes into this recognizer's context; the
        // source recognizer's own context is not used.
        nativeConsumeResult(getNativeContext(), source.getResult().getNativeContext());
    }
}
