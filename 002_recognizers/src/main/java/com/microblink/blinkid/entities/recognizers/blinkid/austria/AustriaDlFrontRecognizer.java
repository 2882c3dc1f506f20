/*
 * Wraps a native driver-licence-front recognizer in a Java object that holds only a long handle to
 * native state. Construction allocates the native context and then derives the nested Result's
 * handle from it, so recognizer and result reach the same native object. Every settings getter and
 * setter, and every Result field getter, forwards to a static native method keyed by that handle,
 * and the DPI setters run a Java range check first. Cloning, unparceling and consumeResultFrom
 * each create or copy native state and wrap the new handle. The static initializer loads the
 * native library when the class is initialized, before any of these native calls can run.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.austria;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.blinkid.entities.Entity;
import com.microblink.blinkid.entities.recognizers.Recognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.FaceImageOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.FullDocumentImageOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.SignatureImageOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.dpi.DpiOptionsUtils;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.dpi.FaceImageDpiOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.dpi.FullDocumentImageDpiOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.dpi.SignatureImageDpiOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.encode.EncodeFaceImageOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.encode.EncodeFullDocumentImagesOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.encode.EncodeSignatureImageOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.extension.FullDocumentImageExtensionOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.extension.ImageExtensionFactors;
import com.microblink.blinkid.entities.recognizers.blinkid.imageresult.EncodedFaceImageResult;
import com.microblink.blinkid.entities.recognizers.blinkid.imageresult.EncodedFullDocumentImageResult;
import com.microblink.blinkid.entities.recognizers.blinkid.imageresult.EncodedSignatureImageResult;
import com.microblink.blinkid.entities.recognizers.blinkid.imageresult.FaceImageResult;
import com.microblink.blinkid.entities.recognizers.blinkid.imageresult.FullDocumentImageResult;
import com.microblink.blinkid.entities.recognizers.blinkid.imageresult.SignatureImageResult;
import com.microblink.blinkid.entities.settings.GlareDetectorOptions;
import com.microblink.blinkid.image.Image;
import com.microblink.blinkid.image.ImageBuilder;
import com.microblink.blinkid.results.date.Date;
import com.microblink.blinkid.secured.NativeLibraryLoader;

/**
 * Recognizer for analyzing front of Austrian driver licenses.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
@Deprecated
public final class AustriaDlFrontRecognizer extends Recognizer<AustriaDlFrontRecognizer.Result >
        implements // Class group: image processing with glare detection
        GlareDetectorOptions,
        // Section:
            // Class group: returning face image
            FaceImageOptions,
            // Class group: adjusting DPI of returned image
            FaceImageDpiOptions,
            // Class group: enabling encoding of face image
            EncodeFaceImageOptions,
        // Section:
            // Class group: returning full document image
            FullDocumentImageOptions,
            // Class group: adjusting DPI of returned image
            FullDocumentImageDpiOptions,
            // Class group: extending image area
            FullDocumentImageExtensionOptions,
            // Class group: enabling encoding of full document images
            EncodeFullDocumentImagesOptions,
        // Section:
            // Class group: returning signature image
            SignatureImageOptions,
            // Class group: adjusting DPI of returned image
            SignatureImageDpiOptions,
            // Class group: enabling encoding of signature image
            EncodeSignatureImageOptions {

    /**
     * Creates new {@link AustriaDlFrontRecognizer} with default settings.
     */
    public AustriaDlFrontRecognizer() {
        // Allocates fresh native recognizer state and passes its handle to the private
        // constructor. The native library is already loaded here, because the static initializer
        // runs during class initialization, before any constructor body executes.
        this(nativeConstruct());
    }

    private AustriaDlFrontRecognizer(long nativeContext) {
        // The Result is not given a context of its own: its handle comes from
        // nativeGetNativeResultContext applied to this recognizer's handle, so both Java objects
        // read from native state reached through the same context.
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
    }

    // The static natives take the handle as an explicit argument; every call site in this class
    // supplies it through getNativeContext() or through a handle that was just created.
    private static native long nativeConstruct();

    private static native void nativeDestruct(long nativeContext);

    private static native byte[] nativeSerialize(long nativeContext);

    private static native void nativeDeserialize(long nativeContext, byte[] data);

    // In this class it is used only by clone(), which wraps the returned handle in a new
    // recognizer through the private constructor.
    private static native long nativeCopy(long nativeContext);

    // Used only by consumeResultFrom: the destination recognizer's handle comes first and the
    // source result's handle second.
    private static native void nativeConsumeResult(long nativeContext, long resultNativeContext);

    @Override
    protected final void destruct(long nativeContext) {
        // Frees native state for the handle passed in as the argument; it does not consult
        // getNativeContext(), so it acts on whatever context the caller supplies.
        nativeDestruct(nativeContext);
    }

    @Override
    @Nullable
    protected final byte[] serialize() {
        // Serialization is done entirely in native code, and the method is marked @Nullable, so
        // callers have to handle a null array.
        return nativeSerialize(getNativeContext());
    }

    @Override
    protected final void deserialize(@NonNull byte[] data) {
        // Loads native state for this recognizer's handle from the given bytes; the parameter is
        // declared @NonNull.
        nativeDeserialize(getNativeContext(), data);
    }

    // Each field getter queries native code on every call and no value is cached in a Java field,
    // so a getter reflects native state at the moment it is called.
    public static final class Result extends Recognizer.Result implements
            // Section: returning face image
            FaceImageResult,
            EncodedFaceImageResult,
            // Section: returning full document image
            FullDocumentImageResult,
            EncodedFullDocumentImageResult,
            // Section: returning signature image
            SignatureImageResult,
            EncodedSignatureImageResult {
        /**
         * Wraps an existing native result handle. Within this file that handle comes from the
         * recognizer's context, from nativeCopy in clone(), or from Result's own nativeConstruct
         * in CREATOR.
         */
        protected Result(long nativeContext) {
            super(nativeContext);
        }

        /**
         * Used only by CREATOR below. Inside Result this declaration shadows the recognizer's
         * nativeConstruct, so an unparceled Result gets a context from the result constructor
         * rather than one derived from a recognizer.
         */
        private native static long nativeConstruct();

        private static native void nativeDestruct(long nativeContext);

        private static native byte[] nativeSerialize(long nativeContext);

        private static native void nativeDeserialize(long nativeContext, byte[] data);

        private static native long nativeCopy(long nativeContext);

        @Override
        protected final void destruct(long nativeContext) {
            // Releases the handle it is given, the same way the recognizer's destruct does, but
            // through the result-side native destructor.
            nativeDestruct(nativeContext);
        }

        @Override
        @Nullable
        protected final byte[] serialize() {
            return nativeSerialize(getNativeContext());
        }

        @Override
        protected final void deserialize(@NonNull byte[] data) {
            // Same contract as the recognizer's deserialize, applied to the result handle instead.
            nativeDeserialize(getNativeContext(), data);
        }

        // getters for fields from native result
        @NonNull
        public Date getDateOfExpiry() {
            // The Date is built in native code on every call and marked @NonNull; nothing is
            // memoized on the Java side.
            return dateOfExpiryNativeGet(getNativeContext());
        }
        private static native Date dateOfExpiryNativeGet(long nativeContext);

        @NonNull
        public String getPlaceOfBirth() {
            // String getters in this class are all marked @NonNull, and each one reads its own
            // native field through the shared result handle.
            return placeOfBirthNativeGet(getNativeContext());
        }
        private static native String placeOfBirthNativeGet(long nativeContext);

        @NonNull
        public String getLicenceNumber() {
            return licenceNumberNativeGet(getNativeContext());
        }
        private static native String licenceNumberNativeGet(long nativeContext);

        // Section:
        // Class group: encoding face image
        @NonNull
        @Override
        public byte[] getEncodedFaceImage() {
            // Returns the byte array produced natively for the face image; it is declared
            // @NonNull, so callers do not null-check it.
            return encodedFaceImageNativeGet(getNativeContext());
        }
        private static native byte[] encodedFaceImageNativeGet(long nativeContext);

        // Class group: returning face image
        @Nullable
        @Override
        public Image getFaceImage() {
            // A handle of 0 means native code has no face image, and the method returns null. Any
            // other handle is wrapped by ImageBuilder with true and this result passed as the
            // remaining arguments.
            long faceImageNativeContext = faceImageNativeGet(getNativeContext());
            if (faceImageNativeContext != 0) {
                return ImageBuilder.buildImageFromNativeContext(faceImageNativeContext, true, this);
            }
            return null;
        }
        private static native long faceImageNativeGet(long nativeContext);

        @NonNull
        public Date getDateOfBirth() {
            // Date of birth, date of issue and date of expiry are three separate native fields
            // with identical getter shape.
            return dateOfBirthNativeGet(getNativeContext());
        }
        private static native Date dateOfBirthNativeGet(long nativeContext);

        @NonNull
        public Date getDateOfIssue() {
            return dateOfIssueNativeGet(getNativeContext());
        }
        private static native Date dateOfIssueNativeGet(long nativeContext);

        @NonNull
        public String getVehicleCategories() {
            // Vehicle categories come back as a single String from native code; no parsing into
            // separate categories happens here.
            return vehicleCategoriesNativeGet(getNativeContext());
        }
        private static native String vehicleCategoriesNativeGet(long nativeContext);

        // Section:
        // Class group: encoding signature image
        @NonNull
        @Override
        public byte[] getEncodedSignatureImage() {
            // Signature encoding mirrors the face encoding getter: one native read per call,
            // declared @NonNull.
            return encodedSignatureImageNativeGet(getNativeContext());
        }
        private static native byte[] encodedSignatureImageNativeGet(long nativeContext);

        @NonNull
        public String getFirstName() {
            // getFirstName and getName read two separate native fields.
            return firstNameNativeGet(getNativeContext());
        }
        private static native String firstNameNativeGet(long nativeContext);

        @NonNull
        public String getIssuingAuthority() {
            // The issuing authority is returned as native text with no Java-side processing.
            return issuingAuthorityNativeGet(getNativeContext());
        }
        private static native String issuingAuthorityNativeGet(long nativeContext);

        // Class group: returning full document image
        @Nullable
        @Override
        public Image getFullDocumentImage() {
            // Same zero-handle rule as getFaceImage: 0 yields null, and any other value becomes an
            // Image built by ImageBuilder with this result passed along.
            long fullDocumentImageNativeContext = fullDocumentImageNativeGet(getNativeContext());
            if (fullDocumentImageNativeContext != 0) {
                return ImageBuilder.buildImageFromNativeContext(fullDocumentImageNativeContext, true, this);
            } else {
                return null;
            }
        }
        private static native long fullDocumentImageNativeGet(long nativeContext);

        // Class group: encoding
        @NonNull
        @Override
        public byte[] getEncodedFullDocumentImage() {
            // The full-document encoded bytes are fetched fresh from native code on each call.
            return encodedFullDocumentImageNativeGet(getNativeContext());
        }
        private static native byte[] encodedFullDocumentImageNativeGet(long nativeContext);

        // Class group: returning signature image
        @Nullable
        @Override
        public Image getSignatureImage() {
            // Same zero-handle rule for the signature image: 0 yields null, otherwise ImageBuilder
            // wraps the handle.
            long signatureImageNativeContext = signatureImageNativeGet(getNativeContext());
            if (signatureImageNativeContext != 0) {
                return ImageBuilder.buildImageFromNativeContext(signatureImageNativeContext, true, this);
            } else {
                return null;
            }
        }
        private static native long signatureImageNativeGet(long nativeContext);

        @NonNull
        public String getName() {
            return nameNativeGet(getNativeContext());
        }
        private static native String nameNativeGet(long nativeContext);

        @Override
        public String toString() {
            // Returns a fixed label that contains none of the extracted field values.
            return "Austria Dl Front Recognizer";
        }

        @Override
        public Result clone() {
            // Uses Result's own nativeCopy, not the recognizer's, and wraps the new handle, so the
            // clone's getters read the copied native result.
            return new Result(nativeCopy(getNativeContext()));
        }

        @SuppressWarnings("rawtypes")
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel source) {
                // Allocates a native result with Result's nativeConstruct before readFromParcel
                // runs, so the parceled data has a native context to load into.
                Result result = new Result(nativeConstruct());
                result.readFromParcel(source);
                return result;
            }

            @Override
            public Result[] newArray(int size) {
                // Standard Parcelable array factory; the elements start out as null.
                return new Result[size];
            }
        };
    }

    // Section:
    // Class group: returning face image
    @Override
    public void setReturnFaceImage(boolean b) {
        // Setters write directly into native state with no Java-side copy, so
        // shouldReturnFaceImage reads back whatever native code stored.
        returnFaceImageNativeSet(getNativeContext(), b);
    }
    @Override
    public boolean shouldReturnFaceImage() {
        return returnFaceImageNativeGet(getNativeContext());
    }
    private static native void returnFaceImageNativeSet(long nativeContext, boolean b);
    private static native boolean returnFaceImageNativeGet(long nativeContext);

    // Class group: enabling extraction
    public void setExtractDateOfIssue(boolean b) {
        // Each extraction flag is a separate native boolean with a matching setter and getter
        // pair.
        extractDateOfIssueNativeSet(getNativeContext(), b);
    }
    public boolean shouldExtractDateOfIssue() {
        return extractDateOfIssueNativeGet(getNativeContext());
    }
    private static native void extractDateOfIssueNativeSet(long nativeContext, boolean b);
    private static native boolean extractDateOfIssueNativeGet(long nativeContext);

    // Section:
    // Class group: encoding full document image
    @Override
    public void setEncodeFullDocumentImage(boolean b) {
        // Full-document encoding is stored natively independently of setReturnFullDocumentImage;
        // this class does not link the two flags.
        encodeFullDocumentImageNativeSet(getNativeContext(), b);
    }
    @Override
    public boolean shouldEncodeFullDocumentImage() {
        return encodeFullDocumentImageNativeGet(getNativeContext());
    }
    private static native void encodeFullDocumentImageNativeSet(long nativeContext, boolean b);
    private static native boolean encodeFullDocumentImageNativeGet(long nativeContext);

    // Class group: control of encoding
    @Override
    public void setEncodeFaceImage(boolean b) {
        // Face encoding is a separate native flag from setReturnFaceImage; both are forwarded as
        // given.
        encodeFaceImageNativeSet(getNativeContext(), b);
    }
    @Override
    public boolean shouldEncodeFaceImage() {
        return encodeFaceImageNativeGet(getNativeContext());
    }
    private static native void encodeFaceImageNativeSet(long nativeContext, boolean b);
    private static native boolean encodeFaceImageNativeGet(long nativeContext);

    // Class group: enabling extraction
    public void setExtractVehicleCategories(boolean b) {
        // Vehicle category extraction toggles independently of the other extraction flags.
        extractVehicleCategoriesNativeSet(getNativeContext(), b);
    }
    public boolean shouldExtractVehicleCategories() {
        return extractVehicleCategoriesNativeGet(getNativeContext());
    }
    private static native void extractVehicleCategoriesNativeSet(long nativeContext, boolean b);
    private static native boolean extractVehicleCategoriesNativeGet(long nativeContext);

    // Class group: returning signature image
    @Override
    public void setReturnSignatureImage(boolean b) {
        // The signature return flag is written to native state exactly as passed.
        returnSignatureImageNativeSet(getNativeContext(), b);
    }
    @Override
    public boolean shouldReturnSignatureImage() {
        return returnSignatureImageNativeGet(getNativeContext());
    }
    private static native void returnSignatureImageNativeSet(long nativeContext, boolean b);
    private static native boolean returnSignatureImageNativeGet(long nativeContext);

    // Class group: enabling extraction
    public void setExtractDateOfExpiry(boolean b) {
        // The date of expiry flag is set and read through its own native pair.
        extractDateOfExpiryNativeSet(getNativeContext(), b);
    }
    public boolean shouldExtractDateOfExpiry() {
        return extractDateOfExpiryNativeGet(getNativeContext());
    }
    private static native void extractDateOfExpiryNativeSet(long nativeContext, boolean b);
    private static native boolean extractDateOfExpiryNativeGet(long nativeContext);

    public void setExtractName(boolean b) {
        // The name flag is separate from the first name flag set through setExtractFirstName.
        extractNameNativeSet(getNativeContext(), b);
    }
    public boolean shouldExtractName() {
        return extractNameNativeGet(getNativeContext());
    }
    private static native void extractNameNativeSet(long nativeContext, boolean b);
    private static native boolean extractNameNativeGet(long nativeContext);

    // Class group: control of encoding
    @Override
    public void setEncodeSignatureImage(boolean b) {
        // The value goes straight to native state; shouldEncodeSignatureImage below reads it back
        // from there.
        encodeSignatureImageNativeSet(getNativeContext(), b);
    }
    /**
     * Defines whether signature image will be encoded to byte array and available through
     * Result.getEncodedSignatureImage().
     */
    @Override
    public boolean shouldEncodeSignatureImage() {
        return encodeSignatureImageNativeGet(getNativeContext());
    }
    private static native void encodeSignatureImageNativeSet(long nativeContext, boolean b);
    private static native boolean encodeSignatureImageNativeGet(long nativeContext);

    // Section:
    // Class group: image processing with glare detection
    @Override
    public void setDetectGlare(boolean b) {
        // Glare detection is a native boolean like the others; this class applies no check or
        // default in Java.
        detectGlareNativeSet(getNativeContext(), b);
    }
    /**
     * Defines whether glare detection will be performed.
     */
    @Override
    public boolean shouldDetectGlare() {
        return detectGlareNativeGet(getNativeContext());
    }
    private static native void detectGlareNativeSet(long nativeContext, boolean b);
    private static native boolean detectGlareNativeGet(long nativeContext);

    public void setExtractDateOfBirth(boolean b) {
        // The date of birth flag uses its own native setter and getter.
        extractDateOfBirthNativeSet(getNativeContext(), b);
    }
    public boolean shouldExtractDateOfBirth() {
        return extractDateOfBirthNativeGet(getNativeContext());
    }
    private static native void extractDateOfBirthNativeSet(long nativeContext, boolean b);
    private static native boolean extractDateOfBirthNativeGet(long nativeContext);

    // Section:
    // Class group: returning full document image
    @Override
    public void setReturnFullDocumentImage(boolean b) {
        // The full-document return flag is forwarded unchanged to native state.
        returnFullDocumentImageNativeSet(getNativeContext(), b);
    }
    @Override
    public boolean shouldReturnFullDocumentImage() {
        return returnFullDocumentImageNativeGet(getNativeContext());
    }
    private static native void returnFullDocumentImageNativeSet(long nativeContext, boolean b);
    private static native boolean returnFullDocumentImageNativeGet(long nativeContext);

    // Class group: enabling extraction
    public void setExtractFirstName(boolean b) {
        // The first name flag is distinct from the name flag.
        extractFirstNameNativeSet(getNativeContext(), b);
    }
    public boolean shouldExtractFirstName() {
        return extractFirstNameNativeGet(getNativeContext());
    }
    private static native void extractFirstNameNativeSet(long nativeContext, boolean b);
    private static native boolean extractFirstNameNativeGet(long nativeContext);

    public void setExtractIssuingAuthority(boolean b) {
        // The issuing authority flag is forwarded to native state as given.
        extractIssuingAuthorityNativeSet(getNativeContext(), b);
    }
    public boolean shouldExtractIssuingAuthority() {
        return extractIssuingAuthorityNativeGet(getNativeContext());
    }
    private static native void extractIssuingAuthorityNativeSet(long nativeContext, boolean b);
    private static native boolean extractIssuingAuthorityNativeGet(long nativeContext);

    public void setExtractPlaceOfBirth(boolean b) {
        // The place of birth flag is forwarded to native state as given.
        extractPlaceOfBirthNativeSet(getNativeContext(), b);
    }
    public boolean shouldExtractPlaceOfBirth() {
        return extractPlaceOfBirthNativeGet(getNativeContext());
    }
    private static native void extractPlaceOfBirthNativeSet(long nativeContext, boolean b);
    private static native boolean extractPlaceOfBirthNativeGet(long nativeContext);

    /**
     * Returns last set face image resolution in DPI.
     * @return DPI
     */
    @Override
    public int getFaceImageDpi() {
        // Reads the DPI stored natively; there is no Java field behind it.
        return faceImageDpiNativeGet(getNativeContext());
    }
    private static native int faceImageDpiNativeGet(long nativeContext);

    /**
     * Sets face image resolution in DPI.
     * @param faceImageDpi DPI
     */
    @Override
    public void setFaceImageDpi(@IntRange(from = 100, to = 400) int faceImageDpi) {
        // The range check runs before the native store, so if it throws, native state is left
        // unchanged. For example, 250 lies within the declared 100 to 400 range, while 50 or 500
        // fall outside it and reach the check before any native write.
        DpiOptionsUtils.checkDpiRange(faceImageDpi);
        faceImageDpiNativeSet(getNativeContext(), faceImageDpi);
    }
    private static native void faceImageDpiNativeSet(long nativeContext, int faceImageDpi);

    /**
     * Returns last set full document image resolution in DPI.
     * @return DPI
     */
    @Override
    public int getFullDocumentImageDpi() {
        // Reads the full-document DPI from native state; there is no Java field behind it.
        return fullDocumentImageDpiNativeGet(getNativeContext());
    }
    private static native int fullDocumentImageDpiNativeGet(long nativeContext);

    /**
     * Sets full document image resolution in DPI.
     * @param fullDocumentImageDpi DPI
     */
    @Override
    public void setFullDocumentImageDpi(@IntRange(from = 100, to = 400) int fullDocumentImageDpi) {
        // Uses the same check-then-store order as setFaceImageDpi, with the same declared range of
        // 100 to 400.
        DpiOptionsUtils.checkDpiRange(fullDocumentImageDpi);
        fullDocumentImageDpiNativeSet(getNativeContext(), fullDocumentImageDpi);
    }
    private static native void fullDocumentImageDpiNativeSet(long nativeContext, int fullDocumentImageDpi);

    /**
     * Sets the factors that define the extension of the image region on each of its sides as
     * ratios to the size of the input image.
     * @param imageExtensionFactors factors that define the extension of the image
     */
    @Override
    public void setFullDocumentImageExtensionFactors(@NonNull ImageExtensionFactors imageExtensionFactors) {
        // The factors object is flattened to a float array by serializeToArray before it crosses
        // into native code.
        fullDocumentImageExtensionFactorsNativeSet(getNativeContext(), imageExtensionFactors.serializeToArray());
    }
    private static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] factors);

    /**
     * Returns factors that define the extension of the image region on each of its sides as
     * ratios to the size of the input image.
     *
     * @return factors that define the extension of the image
     */
    @Override
    @NonNull
    public ImageExtensionFactors getFullDocumentImageExtensionFactors() {
        // Rebuilds the factors from the native float array with createFromArray, so the set and
        // get paths go through array form in both directions.
        final float[] factors = fullDocumentImageExtensionFactorsNativeGet(getNativeContext());
        return ImageExtensionFactors.createFromArray(factors);
    }
    private static native float[] fullDocumentImageExtensionFactorsNativeGet(long nativeContext);

    /**
     * Returns last set signature image resolution in DPI.
     * @return DPI
     */
    @Override
    public int getSignatureImageDpi() {
        // Reads the signature DPI from native state.
        return signatureImageDpiNativeGet(getNativeContext());
    }
    private static native int signatureImageDpiNativeGet(long nativeContext);

    /**
     * Sets signature image resolution in DPI.
     * @param signatureImageDpi DPI
     */
    @Override
    public void setSignatureImageDpi(@IntRange(from = 100, to = 400) int signatureImageDpi) {
        // Uses the same check-then-store order as the other DPI setters.
        DpiOptionsUtils.checkDpiRange(signatureImageDpi);
        signatureImageDpiNativeSet(getNativeContext(), signatureImageDpi);
    }
    private static native void signatureImageDpiNativeSet(long nativeContext, int signatureImageDpi);

    /**
     * Copy the result from another {@link AustriaDlFrontRecognizer}.
     *
     * @param anotherInstance
     *             recognizer from which to take the result
     */
    @Override
    public void consumeResultFrom(@NonNull Entity anotherInstance) {
        // Consuming from itself returns immediately; otherwise the native call would receive this
        // recognizer's own handle together with its own result's handle.
        if (this == anotherInstance) {
            return; // self assignment
        }
        // Only another AustriaDlFrontRecognizer is accepted; any other Entity raises
        // IllegalArgumentException before native code is reached.
        if (!(anotherInstance instanceof AustriaDlFrontRecognizer)) {
            throw new IllegalArgumentException("Parameter type has to be AustriaDlFrontRecognizer");
        }
        // The source is identified by its Result's native context, obtained through getResult(),
        // while the destination is this recognizer's own handle.
        nativeConsumeResult(getNativeContext(), anotherInstance.getResult().getNativeContext());
    }

    @Override
    public AustriaDlFrontRecognizer clone() {
        // The copied handle goes through the same private constructor as normal construction, so
        // the clone gets a Result derived from the copied context.
        return new AustriaDlFrontRecognizer(nativeCopy(getNativeContext()));
    }

    private AustriaDlFrontRecognizer(long nativeContext, Parcel source) {
        // Parcel variant of the private constructor: the result handle is derived the same way,
        // and the Parcel is passed on to the base class.
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)), source);
    }

    AustriaDlFrontRecognizer(Parcel source, long nativeContext) {
        // Forwards with the arguments reordered to the private Parcel constructor; CREATOR calls
        // this form.
        this(nativeContext, source);
    }

    /**
     * Used for Parcelable deserialization
     */
    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<AustriaDlFrontRecognizer> CREATOR = new Parcelable.Creator<AustriaDlFrontRecognizer>() {
        @Override
        public AustriaDlFrontRecognizer createFromParcel(Parcel in) {
            // Allocates a new native recognizer first and hands it to the constructor chain
            // together with the parcel, so unparceling works on a new handle.
            return new AustriaDlFrontRecognizer(in, nativeConstruct());
        }

        @Override
        public AustriaDlFrontRecognizer[] newArray(int size) {
            return new AustriaDlFrontRecognizer[size];
        }
    };

    static {
        // Runs once during class initialization. The CREATOR field is initialized earlier in
        // textual order, but that only creates an object and makes no native call, so the library
        // is loaded before any native method runs.
        NativeLibraryLoader.ensureLoaded();
    }
}
