package com.microblink.blinkid.entities.recognizers.blinkid.slovenia;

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
import com.microblink.blinkid.entities.recognizers.blinkid.imageresult.CombinedFullDocumentImageResult;
import com.microblink.blinkid.entities.recognizers.blinkid.imageresult.EncodedCombinedFullDocumentImageResult;
import com.microblink.blinkid.entities.recognizers.blinkid.imageresult.EncodedFaceImageResult;
import com.microblink.blinkid.entities.recognizers.blinkid.imageresult.EncodedSignatureImageResult;
import com.microblink.blinkid.entities.recognizers.blinkid.imageresult.FaceImageResult;
import com.microblink.blinkid.entities.recognizers.blinkid.imageresult.SignatureImageResult;
import com.microblink.blinkid.entities.settings.GlareDetectorOptions;
import com.microblink.blinkid.image.Image;
import com.microblink.blinkid.image.ImageBuilder;
import com.microblink.blinkid.results.date.Date;
import com.microblink.blinkid.secured.NativeLibraryLoader;

/**
 * <p>
 * Recognizer used for scanning of Slovenia ID.
 * </p>
 *
 * <p>
 * Every Recognizer has to be set to a RecognizerSettings of a RecognizerBundle object
 * passed into a scanning activity
 * in order to take effect. Every Recognizer will be used to process a scanned image and if successful,
 * the Recognizer's Result will be filled with data.<br>
 * To determine the type of a Recognizer's Result, you can use instanceof operator.
 * </p>
 *
 * <p>
 * See {@link Result} for documentation of all fields available for extraction.
 * </p>
 */
@Deprecated
public final class SloveniaCombinedRecognizer extends Recognizer<SloveniaCombinedRecognizer.Result> implements CombinedRecognizer,
        GlareDetectorOptions,
        FaceImageOptions, FaceImageDpiOptions, EncodeFaceImageOptions,
        FullDocumentImageOptions, FullDocumentImageDpiOptions, FullDocumentImageExtensionOptions, EncodeFullDocumentImagesOptions,
        SignatureImageOptions, SignatureImageDpiOptions, EncodeSignatureImageOptions{

    static {
        // Runs once, when this class is first initialized, before any of its own static or
        // instance members are used.
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Names of fields of this recognizer's result.
     */
    public static final class VerificationConstants {
        /**
         * Name of {@link Result#getEncodedFrontFullDocumentImage()} field.
         */
        public static final String EncodedFrontFullDocumentImage = "encodedFrontFullDocumentImage";
        /**
         * Name of {@link Result#isMrzVerified()} field.
         */
        public static final String MrzVerified = "mrzVerified";
        /**
         * Name of {@link Result#getEncodedSignatureImage()} field.
         */
        public static final String EncodedSignatureImage = "encodedSignatureImage";
        /**
         * Name of {@link Result#getEncodedFaceImage()} field.
         */
        public static final String EncodedFaceImage = "encodedFaceImage";
        /**
         * Name of {@link Result#getEncodedBackFullDocumentImage()} field.
         */
        public static final String EncodedBackFullDocumentImage = "encodedBackFullDocumentImage";
        /**
         * Name of {@link Result#isScanningFirstSideDone()} field.
         */
        public static final String ScanningFirstSideDone = "scanningFirstSideDone";
        /**
         * Name of {@link Result#getDocumentDataMatch()} field.
         */
        public static final String DocumentDataMatch = "documentDataMatch";
        /**
         * Name of {@link Result#getDocumentNumber()} field.
         */
        public static final String DocumentNumber = "documentNumber";
        /**
         * Name of {@link Result#getSurname()} field.
         */
        public static final String Surname = "surname";
        /**
         * Name of {@link Result#getGivenNames()} field.
         */
        public static final String GivenNames = "givenNames";
        /**
         * Name of {@link Result#getSex()} field.
         */
        public static final String Sex = "sex";
        /**
         * Name of {@link Result#getDateOfBirth()} field.
         */
        public static final String DateOfBirth = "dateOfBirth";
        /**
         * Name of {@link Result#getNationality()} field.
         */
        public static final String Nationality = "nationality";
        /**
         * Name of {@link Result#getDateOfExpiry()} field.
         */
        public static final String DateOfExpiry = "dateOfExpiry";
        /**
         * Name of {@link Result#getAddress()} field.
         */
        public static final String Address = "address";
        /**
         * Name of {@link Result#isDateOfExpiryPermanent()} field.
         */
        public static final String DateOfExpiryPermanent = "dateOfExpiryPermanent";
        /**
         * Name of {@link Result#getAdministrativeUnit()} field.
         */
        public static final String AdministrativeUnit = "administrativeUnit";
        /**
         * Name of {@link Result#getDateOfIssue()} field.
         */
        public static final String DateOfIssue = "dateOfIssue";
        /**
         * Name of {@link Result#getPin()} field.
         */
        public static final String Pin = "pin";
        /**
         * Name of {@link Result#getFaceImage()} field.
         */
        public static final String FaceImage = "faceImage";
        /**
         * Name of {@link Result#getFullDocumentBackImage()} field.
         */
        public static final String FullDocumentBackImage = "fullDocumentBackImage";
        /**
         * Name of {@link Result#getFullDocumentFrontImage()} field.
         */
        public static final String FullDocumentFrontImage = "fullDocumentFrontImage";
        /**
         * Name of {@link Result#getSignatureImage()} field.
         */
        public static final String SignatureImage = "signatureImage";
    }

    /**
     * Result of Slovenia combined recognizer.
     */
    public static final class Result extends com.microblink.blinkid.entities.recognizers.Recognizer.Result implements CombinedResult, CombinedDataMatchResult, FaceImageResult,
            EncodedFaceImageResult, CombinedFullDocumentImageResult, EncodedCombinedFullDocumentImageResult, SignatureImageResult,
            EncodedSignatureImageResult{

        /**
         * Android finds a Parcelable's creator by the exact field name CREATOR, so this field must
         * stay public, static and named as it is.
         */
        @NonNull
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel in) {
                // Inside Result, nativeConstruct refers to Result's own method, because the nested
                // declaration hides the recognizer's method of the same name, so the new handle is
                // a result handle.
                Result result = new Result(nativeConstruct());
                // The native result is constructed first, so the handle is in place before
                // readFromParcel is given the parcel.
                result.readFromParcel(in);
                return result;
            }

            @Override
            public Result[] newArray(int size) {
                // Returns an array of the requested size with every slot null.
                return new Result[size];
            }
        };

        /**
         * Wraps an existing native handle and allocates nothing. The caller supplies the handle
         * from nativeConstruct, nativeCopy or the recognizer's result context.
         */
        protected Result(long nativeContext) {
            super(nativeContext);
        }

        /**
         * These five statics act on the result handle. Inside Result they hide the recognizer's
         * statics of the same names.
         */
        private static native byte[] nativeSerialize(long nativeContext);
        private static native void nativeDeserialize(long nativeContext, byte[] array);
        private static native long nativeCopy(long nativeContext);
        private static native long nativeConstruct();
        private static native void nativeDestruct(long nativeContext);

        /**
         * Returns whether data from the first and second scanned side match.
         *
         * @return state of matching the data from both scanned sides
         */
        @Override
        @NonNull
        public DataMatchState getDocumentDataMatch() {
            // The native int is used as an index into DataMatchState.values(), so the enum's order
            // must match the native numbering; for example, 1 selects the second declared
            // constant. A value below 0 or at least values().length throws
            // ArrayIndexOutOfBoundsException.
            return DataMatchState.values()[documentDataMatchNativeGet(getNativeContext())];
        }

        private static native int documentDataMatchNativeGet(long nativeContext);

        /**
         * Returns encoded front side image.
         *
         * @return Encoded Front side image data
         */
        @NonNull
        @Override
        public byte[] getEncodedFrontFullDocumentImage() {
            // Every getter reads the native result at call time, and Result declares no Java field
            // that could cache a value.
            return encodedFrontFullDocumentImageNativeGet(getNativeContext());
        }
        private static native byte[] encodedFrontFullDocumentImageNativeGet(long nativeContext);

        /**
         * Returns date of expiry of the document.
         *
         * @return date of expiry
         */
        @NonNull
        public Date getDateOfExpiry() {
            return dateOfExpiryNativeGet(getNativeContext());
        }
        private static native Date dateOfExpiryNativeGet(long nativeContext);

        /**
         * Returns address of document bearer.
         *
         * @see #getAdministrativeUnit()
         * @return Address of document bearer
         */
        @NonNull
        public String getAddress() {
            // Address and administrative unit are separate fields, each switched by its own
            // extract flag on the recognizer.
            return addressNativeGet(getNativeContext());
        }
        private static native String addressNativeGet(long nativeContext);

        /**
         * Returns an encoded back side image of the document.
         *
         * @return encoded back side image of the document
         */
        @NonNull
        @Override
        public byte[] getEncodedBackFullDocumentImage() {
            return encodedBackFullDocumentImageNativeGet(getNativeContext());
        }

        private static native byte[] encodedBackFullDocumentImageNativeGet(long nativeContext);

        /**
         * Returns Slovenian ID card document number.
         *
         * @return Slovenian ID card document number
         */
        @NonNull
        public String getDocumentNumber() {
            return documentNumberNativeGet(getNativeContext());
        }
        private static native String documentNumberNativeGet(long nativeContext);

        /**
         * Return document bearer Given names.
         *
         * @see SloveniaCombinedRecognizer.Result#getSurname()
         *
         * @return Given names
         */
        @NonNull
        public String getGivenNames() {
            return givenNamesNativeGet(getNativeContext());
        }
        private static native String givenNamesNativeGet(long nativeContext);

        /**
         * Return document bearer Sex.
         *
         * @see SloveniaCombinedRecognizer.Result#getSurname()
         *
         * @return Sex
         */
        @NonNull
        public String getSex() {
            return sexNativeGet(getNativeContext());
        }
        private static native String sexNativeGet(long nativeContext);

        /**
         * Returns encoded face image.
         *
         * @see #getFaceImage()
         * @return Encoded face image
         */
        @NonNull
        @Override
        public byte[] getEncodedFaceImage() {
            return encodedFaceImageNativeGet(getNativeContext());
        }
        private static native byte[] encodedFaceImageNativeGet(long nativeContext);

        /**
         * Returns date of birth of document bearer.
         *
         * @see SloveniaCombinedRecognizer.Result#getSurname()
         *
         * @return Date of Birth
         */
        @NonNull
        public Date getDateOfBirth() {
            return dateOfBirthNativeGet(getNativeContext());
        }
        private static native Date dateOfBirthNativeGet(long nativeContext);

        /**
         * Returns date of issue of the document.
         *
         * @see SloveniaCombinedRecognizer.Result#getSurname()
         *
         * @return date of issue
         */
        @NonNull
        public Date getDateOfIssue() {
            return dateOfIssueNativeGet(getNativeContext());
        }
        private static native Date dateOfIssueNativeGet(long nativeContext);

        /**
         * Returns face image of person on ID.
         *
         * @see #getEncodedFaceImage()
         * @return  Face image
         */
        @Nullable
        @Override
        public Image getFaceImage() {
            long nativeImage = faceImageNativeGet(getNativeContext());
            // A native handle of 0 means there is no image, so the getter returns null instead of
            // wrapping it.
            if(nativeImage != 0) {
                return ImageBuilder.buildImageFromNativeContext(nativeImage, true, this);
            } else {
                return null;
            }
        }
        private static native long faceImageNativeGet(long nativeContext);

        /**
         * Returns back side image of the document.
         *
         * Image can be null if back side image is not available.
         *
         * @return back side image of the document
         */
        @Nullable
        @Override
        public Image getFullDocumentBackImage() {
            long nativeImage = fullDocumentBackImageNativeGet(getNativeContext());
            // Same rule as getFaceImage: a handle of 0 becomes null.
            if(nativeImage != 0) {
                return ImageBuilder.buildImageFromNativeContext(nativeImage, true, this);
            } else {
                return null;
            }
        }
        private static native long fullDocumentBackImageNativeGet(long nativeContext);

        /**
         * Returns encoded signature image.
         *
         * @see #getSignatureImage()
         * @return Encoded signature image
         */
        @NonNull
        @Override
        public byte[] getEncodedSignatureImage() {
            return encodedSignatureImageNativeGet(getNativeContext());
        }
        private static native byte[] encodedSignatureImageNativeGet(long nativeContext);

        /**
         * Returns front side image of the document.
         *
         * Image can be null if front side image is not available.
         *
         * @return front side image of the document
         */
        @Override
        @Nullable
        public Image getFullDocumentFrontImage() {
            long nativeImage = fullDocumentFrontImageNativeGet(getNativeContext());
            // Same rule as getFaceImage: a handle of 0 becomes null.
            if(nativeImage != 0) {
                return ImageBuilder.buildImageFromNativeContext(nativeImage, true, this);
            } else {
                return null;
            }
        }
        private static native long fullDocumentFrontImageNativeGet(long nativeContext);

        /**
         * Returns Slovenian administrative unit.
         *
         * @see #getAddress()
         * @return Slovenian administrative unit
         */
        @NonNull
        public String getAdministrativeUnit() {
            return administrativeUnitNativeGet(getNativeContext());
        }
        private static native String administrativeUnitNativeGet(long nativeContext);

        /**
         * Return information if first side of document is detected and scanning of second side of document must begin.
         *
         * When true, first side is detected and second side should be scanned.
         * When false, first side is not detected or only second side of document is present and has been scanned.
         *
         * @return state of first side detection
         */
        @Override
        public boolean isScanningFirstSideDone() {
            return scanningFirstSideDoneNativeGet(getNativeContext());
        }
        private static native boolean scanningFirstSideDoneNativeGet(long nativeContext);

        /**
         * Returns document bearer Nationality.
         *
         * @see SloveniaCombinedRecognizer.Result#getDateOfBirth()
         *
         * @return Nationality
         */
        @NonNull
        public String getNationality() {
            return nationalityNativeGet(getNativeContext());
        }
        private static native String nationalityNativeGet(long nativeContext);

        /**
         * Returns document bearer personal identification number.
         *
         * @see SloveniaCombinedRecognizer.Result#getDateOfBirth()
         *
         * @return personal identification number
         */
        @NonNull
        public String getPin() {
            return pinNativeGet(getNativeContext());
        }
        private static native String pinNativeGet(long nativeContext);

        /**
         * Returns information if permanent date of expiry is detected.
         * @return date of expiry permanent
         */
        public boolean isDateOfExpiryPermanent() {
            return dateOfExpiryPermanentNativeGet(getNativeContext());
        }
        private static native boolean dateOfExpiryPermanentNativeGet(long nativeContext);

        /**
         * Returns information if MRZ is correctly verified or not.
         * @return MRZ verification state
         */
        public boolean isMrzVerified() {
            return mrzVerifiedNativeGet(getNativeContext());
        }
        private static native boolean mrzVerifiedNativeGet(long nativeContext);

        /**
         * Returns document bearer Surname.
         *
         * @see SloveniaCombinedRecognizer.Result#getGivenNames()
         *
         * @return Surname (Last name(s))
         */
        @NonNull
        public String getSurname() {
            return surnameNativeGet(getNativeContext());
        }
        private static native String surnameNativeGet(long nativeContext);

        /**
         * Returns signature image of person on ID.
         *
         * @see #getEncodedSignatureImage()
         * @return Signature image
         */
        @Nullable
        @Override
        public Image getSignatureImage() {
            long nativeImage = signatureImageNativeGet(getNativeContext());
            // Same rule as getFaceImage: a handle of 0 becomes null.
            if(nativeImage != 0) {
                return ImageBuilder.buildImageFromNativeContext(nativeImage, true, this);
            } else {
                return null;
            }
        }
        private static native long signatureImageNativeGet(long nativeContext);

        @NonNull
        @Override
        public String toString() {
            // Fixed text, identical to SloveniaCombinedRecognizerTemplate.Result. It includes no
            // field values, so printing a result never prints the extracted data.
            return "Slovenia Combined Recognizer";
        }

        @Nullable
        @Override
        protected final byte[] serialize() {
            // Resolves to Result.nativeSerialize, so only the result handle is serialized, not the
            // recognizer's.
            return nativeSerialize(getNativeContext());
        }

        @Override
        protected final void deserialize(@NonNull byte[] bytes) {
            // Loads the bytes into the existing native result, so the handle must already be
            // constructed.
            nativeDeserialize(getNativeContext(), bytes);
        }

        @Override
        protected final void destruct(long nativeContext) {
            // Frees the handle passed in rather than getNativeContext(), so the caller picks which
            // handle is released. That handle must not be used afterwards.
            nativeDestruct(nativeContext);
        }

        /**
         * Creates a copy of this result.
         *
         * @return the copy of this result.
         */
        @Override
        public Result clone() {
            // The copy wraps the new handle returned by nativeCopy instead of sharing this
            // result's handle.
            return new Result(nativeCopy(getNativeContext()));
        }
    }

    /**
     * Each setting is a native setter and getter pair on the recognizer handle. This class keeps
     * no Java field for any of them, so a getter always reports what the native side holds.
     */
    private static native void returnFaceImageNativeSet(long nativeContext, boolean returnFaceImage);
    private static native boolean returnFaceImageNativeGet(long nativeContext);

    private static native void extractAdministrativeUnitNativeSet(long nativeContext, boolean extractAdministrativeUnit);
    private static native boolean extractAdministrativeUnitNativeGet(long nativeContext);

    private static native void extractSurnameNativeSet(long nativeContext, boolean extractSurname);
    private static native boolean extractSurnameNativeGet(long nativeContext);

    private static native void extractDateOfIssueNativeSet(long nativeContext, boolean extractDateOfIssue);
    private static native boolean extractDateOfIssueNativeGet(long nativeContext);

    private static native void encodeFullDocumentImageNativeSet(long nativeContext, boolean encodeFullDocumentImage);
    private static native boolean encodeFullDocumentImageNativeGet(long nativeContext);

    private static native void extractGivenNamesNativeSet(long nativeContext, boolean extractGivenNames);
    private static native boolean extractGivenNamesNativeGet(long nativeContext);

    private static native void encodeFaceImageNativeSet(long nativeContext, boolean encodeFaceImage);
    private static native boolean encodeFaceImageNativeGet(long nativeContext);

    private static native void returnSignatureImageNativeSet(long nativeContext, boolean returnSignatureImage);
    private static native boolean returnSignatureImageNativeGet(long nativeContext);

    private static native void extractDateOfExpiryNativeSet(long nativeContext, boolean extractDateOfExpiry);
    private static native boolean extractDateOfExpiryNativeGet(long nativeContext);

    private static native void extractSexNativeSet(long nativeContext, boolean extractSex);
    private static native boolean extractSexNativeGet(long nativeContext);

    private static native void encodeSignatureImageNativeSet(long nativeContext, boolean encodeSignatureImage);
    private static native boolean encodeSignatureImageNativeGet(long nativeContext);

    private static native void detectGlareNativeSet(long nativeContext, boolean detectGlare);
    private static native boolean detectGlareNativeGet(long nativeContext);

    private static native void returnFullDocumentImageNativeSet(long nativeContext, boolean returnFullDocumentImage);
    private static native boolean returnFullDocumentImageNativeGet(long nativeContext);

    private static native void extractAddressNativeSet(long nativeContext, boolean extractAddress);
    private static native boolean extractAddressNativeGet(long nativeContext);

    private static native void extractNationalityNativeSet(long nativeContext, boolean extractNationality);
    private static native boolean extractNationalityNativeGet(long nativeContext);

    /**
     * The DPI values are plain ints. The setters below run the range check before storing.
     */
    private static native int faceImageDpiNativeGet(long nativeContext);
    private static native void faceImageDpiNativeSet(long nativeContext, int faceImageDpi);

    private static native int fullDocumentImageDpiNativeGet(long nativeContext);
    private static native void fullDocumentImageDpiNativeSet(long nativeContext, int fullDocumentImageDpi);

    /**
     * Extension factors cross the native boundary as a float array, produced by serializeToArray
     * and read back by createFromArray.
     */
    private static native float[] fullDocumentImageExtensionFactorsNativeGet(long nativeContext);
    private static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] imageExtensionFactors);

    private static native int signatureImageDpiNativeGet(long nativeContext);
    private static native void signatureImageDpiNativeSet(long nativeContext, int signatureImageDpi);

    /**
     * Creates a new SloveniaCombinedRecognizer which can be used for scanning of Slovenia ID documents.
     * <p>
     * This recognizer is created with default settings. After a successful scan, a {@link Result} with all
     * of {@link Result}'s fields will be available.
     */
    public SloveniaCombinedRecognizer () {
        // Allocates the native recognizer first. The private constructor then binds a Result to
        // that recognizer's result context.
        this(nativeConstruct());
    }

    private SloveniaCombinedRecognizer(long nativeContext) {
        // The Result wraps the recognizer's own result context rather than a fresh
        // nativeConstruct, so it reads whatever the native recognizer writes there.
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
    }

    private static native long nativeConstruct();
    private static native void nativeDestruct(long nativeContext);
    private static native byte[] nativeSerialize(long nativeContext);
    private static native void nativeDeserialize(long nativeContext, byte[] array);
    private static native long nativeCopy(long nativeContext);

    /**
     * Takes this recognizer's handle and the source's result handle, in the order
     * consumeResultFrom passes them.
     */
    private static native void nativeConsumeResult(long nativeContext, long nativeResultContext);

    /**
     * Sets whether this recognizer should return a cropped face image of the owner in the result.
     *
     * @param returnFaceImage boolean value <code>true</code> if face image should be returned in the result,
     *                        <code>false</code> otherwise.
     */
    @Override
    public void setReturnFaceImage(boolean returnFaceImage) {
        // Settings go straight to the native recognizer, and no separate commit step follows.
        returnFaceImageNativeSet(getNativeContext(), returnFaceImage);
    }

    /**
     * Returns whether this recognizer should return a cropped face image of the owner in the result.
     *
     * @return boolean value <code>true</code> if face image should be returned in the result,
     * <code>false</code> otherwise.
     */
    @Override
    public boolean shouldReturnFaceImage() {
        return returnFaceImageNativeGet(getNativeContext());
    }

    /**
     * Sets whether this recognizer should extract administrative unit, if available.
     * @param extractAdministrativeUnit boolean value <code>true</code> if administrative unit should be extracted,
     *                        <code>false</code> otherwise.
     */
    public void setExtractAdministrativeUnit(boolean extractAdministrativeUnit) {
        extractAdministrativeUnitNativeSet(getNativeContext(), extractAdministrativeUnit);
    }

    /**
     * Returns whether this recognizer should extract administrative unit, if available.
     * @return boolean value <code>true</code> if administrative unit should be extracted,
     * <code>false</code> otherwise.
     */
    public boolean shouldExtractAdministrativeUnit() {
        return extractAdministrativeUnitNativeGet(getNativeContext());
    }

    /**
     * Sets whether this recognizer should extract surname, if available.
     * @param extractSurname boolean value <code>true</code> if surname should be extracted,
     *                        <code>false</code> otherwise.
     */
    public void setExtractSurname(boolean extractSurname) {
        extractSurnameNativeSet(getNativeContext(), extractSurname);
    }

    /**
     * Returns whether this recognizer should extract surname, if available.
     * @return boolean value <code>true</code> if surname should be extracted,
     * <code>false</code> otherwise.
     */
    public boolean shouldExtractSurname() {
        return extractSurnameNativeGet(getNativeContext());
    }

    /**
     * Sets whether this recognizer should extract date of issue, if available.
     * @param extractDateOfIssue boolean value <code>true</code> if date of issue should be extracted,
     *                        <code>false</code> otherwise.
     */
    public void setExtractDateOfIssue(boolean extractDateOfIssue) {
        extractDateOfIssueNativeSet(getNativeContext(), extractDateOfIssue);
    }

    /**
     * Returns whether this recognizer should extract date of issue, if available.
     * @return boolean value <code>true</code> if date of issue should be extracted,
     * <code>false</code> otherwise.
     */
    public boolean shouldExtractDateOfIssue() {
        return extractDateOfIssueNativeGet(getNativeContext());
    }

    /**
     * Sets whether this recognizer should encode full document image.
     *
     * @param encodeFullDocumentImage boolean value <code>true</code> if full document image should be encoded,
     *                        <code>false</code> otherwise.
     *
     * @see EncodeFullDocumentImagesOptions
     */
    @Override
    public void setEncodeFullDocumentImage(boolean encodeFullDocumentImage) {
        encodeFullDocumentImageNativeSet(getNativeContext(), encodeFullDocumentImage);
    }

    /**
     * Returns whether this recognizer should encode full document image.
     * @return boolean value <code>true</code> if full document image should be encoded,
     * <code>false</code> otherwise.
     *
     * @see EncodeFullDocumentImagesOptions
     */
    @Override
    public boolean shouldEncodeFullDocumentImage() {
        return encodeFullDocumentImageNativeGet(getNativeContext());
    }

    /**
     * Sets whether this recognizer should extract given names, if available.
     * @param extractGivenNames boolean value <code>true</code> if given names should be extracted,
     *                        <code>false</code> otherwise.
     */
    public void setExtractGivenNames(boolean extractGivenNames) {
        extractGivenNamesNativeSet(getNativeContext(), extractGivenNames);
    }

    /**
     * Returns whether this recognizer should extract given names, if available.
     * @return boolean value <code>true</code> if given names should be extracted,
     * <code>false</code> otherwise.
     */
    public boolean shouldExtractGivenNames() {
        return extractGivenNamesNativeGet(getNativeContext());
    }

    /**
     * Sets whether this recognizer should return an encoded face image of the owner in the result.
     *
     * @param encodeFaceImage boolean value <code>true</code> if face image should be returned in the result,
     *                        <code>false</code> otherwise.
     */
    @Override
    public void setEncodeFaceImage(boolean encodeFaceImage) {
        encodeFaceImageNativeSet(getNativeContext(), encodeFaceImage);
    }

    /**
     * Returns whether this recognizer should return an encoded face image of the owner in the result.
     *
     * @return boolean value <code>true</code> if face image should be returned in the result,
     * <code>false</code> otherwise.
     */
    @Override
    public boolean shouldEncodeFaceImage() {
        return encodeFaceImageNativeGet(getNativeContext());
    }

    /**
     * Sets whether this recognizer should return a signature image of the owner in the result.
     *
     * @param returnSignatureImage boolean value <code>true</code> if signature image should be returned in the result,
     *                        <code>false</code> otherwise.
     */
    @Override
    public void setReturnSignatureImage(boolean returnSignatureImage) {
        returnSignatureImageNativeSet(getNativeContext(), returnSignatureImage);
    }

    /**
     * Returns whether this recognizer should return a signature image of the owner in the result.
     *
     * @return boolean value <code>true</code> if signature image should be returned in the result,
     * <code>false</code> otherwise.
     */
    @Override
    public boolean shouldReturnSignatureImage() {
        return returnSignatureImageNativeGet(getNativeContext());
    }

    /**
     * Sets whether this recognizer should extract date of expiry, if available.
     * @param extractDateOfExpiry boolean value <code>true</code> if date of expiry should be extracted,
     *                        <code>false</code> otherwise.
     */
    public void setExtractDateOfExpiry(boolean extractDateOfExpiry) {
        extractDateOfExpiryNativeSet(getNativeContext(), extractDateOfExpiry);
    }

    /**
     * Returns whether this recognizer should extract date of expiry, if available.
     * @return boolean value <code>true</code> if date of expiry should be extracted,
     * <code>false</code> otherwise.
     */
    public boolean shouldExtractDateOfExpiry() {
        return extractDateOfExpiryNativeGet(getNativeContext());
    }

    /**
     * Sets whether this recognizer should extract sex value, if available.
     * @param extractSex boolean value <code>true</code> if sex should be extracted,
     *                        <code>false</code> otherwise.
     */
    public void setExtractSex(boolean extractSex) {
        extractSexNativeSet(getNativeContext(), extractSex);
    }

    /**
     * Returns whether this recognizer should extract sex value, if available.
     * @return boolean value <code>true</code> if sex should be extracted,
     * <code>false</code> otherwise.
     */
    public boolean shouldExtractSex() {
        return extractSexNativeGet(getNativeContext());
    }

    /**
     * Sets whether this recognizer should return an encoded signature of the owner in the result.
     *
     * @param encodeSignature boolean value <code>true</code> if encoded signature image should be returned in
     *                        the result, <code>false</code> otherwise.
     */
    @Override
    public void setEncodeSignatureImage(boolean encodeSignature) {
        encodeSignatureImageNativeSet(getNativeContext(), encodeSignature);
    }

    /**
     * Returns whether this recognizer should return an encoded signature of the owner in the result.
     *
     * @return boolean value <code>true</code> if the encoded signature should be returned in the result,
     * <code>false</code> otherwise.
     */
    @Override
    public boolean shouldEncodeSignatureImage() {
        return encodeSignatureImageNativeGet(getNativeContext());
    }

    /**
     * Sets whether to detect glare on the image.
     *
     * @param detectGlare {@link Boolean} value whether to detect glare or not
     */
    @Override
    public void setDetectGlare(boolean detectGlare) {
        detectGlareNativeSet(getNativeContext(), detectGlare);
    }

    /**
     * Checks if glare detection is enabled.
     *
     * @return {@link Boolean} value whether glare detection is enabled or not
     */
    @Override
    public boolean shouldDetectGlare() {
        return detectGlareNativeGet(getNativeContext());
    }

    /**
     * Sets whether this recognizer should return a full document image in the result.
     *
     * @param returnFullDocumentImage boolean value <code>true</code> if full document image should be returned in the result,
     *                        <code>false</code> otherwise.
     */
    @Override
    public void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        returnFullDocumentImageNativeSet(getNativeContext(), returnFullDocumentImage);
    }

    /**
     * Returns whether this recognizer should return a full document image in the result.
     *
     * @return boolean value <code>true</code> if full document image should be returned in the result,
     * <code>false</code> otherwise.
     */
    @Override
    public boolean shouldReturnFullDocumentImage() {
        return returnFullDocumentImageNativeGet(getNativeContext());
    }

    /**
     * Sets whether this recognizer should extract address, if available.
     * @param extractAddress boolean value <code>true</code> if address should be extracted,
     *                        <code>false</code> otherwise.
     */
    public void setExtractAddress(boolean extractAddress) {
        extractAddressNativeSet(getNativeContext(), extractAddress);
    }

    /**
     * Returns whether this recognizer should extract address, if available.
     * @return boolean value <code>true</code> if address should be extracted,
     * <code>false</code> otherwise.
     */
    public boolean shouldExtractAddress() {
        return extractAddressNativeGet(getNativeContext());
    }

    /**
     * Sets whether this recognizer should extract nationality, if available.
     * @param extractNationality boolean value <code>true</code> if nationality should be extracted,
     *                        <code>false</code> otherwise.
     */
    public void setExtractNationality(boolean extractNationality) {
        extractNationalityNativeSet(getNativeContext(), extractNationality);
    }

    /**
     * Returns whether this recognizer should extract nationality, if available.
     * @return boolean value <code>true</code> if nationality should be extracted,
     * <code>false</code> otherwise.
     */
    public boolean shouldExtractNationality() {
        return extractNationalityNativeGet(getNativeContext());
    }

    @Override
    public int getFaceImageDpi() {
        return faceImageDpiNativeGet(getNativeContext());
    }

    @Override
    public void setFaceImageDpi(@IntRange(from = 100, to = 400) int faceImageDpi) {
        // The range check comes before the native store. The annotation documents 100 to 400; for
        // example, 300 is inside that range and 450 is not.
        DpiOptionsUtils.checkDpiRange(faceImageDpi);
        faceImageDpiNativeSet(getNativeContext(), faceImageDpi);
    }

    @Override
    public int getFullDocumentImageDpi() {
        return fullDocumentImageDpiNativeGet(getNativeContext());
    }

    @Override
    public void setFullDocumentImageDpi(@IntRange(from = 100, to = 400) int fullDocumentImageDpi) {
        // Same order as setFaceImageDpi: the range check runs first, then the store.
        DpiOptionsUtils.checkDpiRange(fullDocumentImageDpi);
        fullDocumentImageDpiNativeSet(getNativeContext(), fullDocumentImageDpi);
    }

    @Override
    public void setFullDocumentImageExtensionFactors(@NonNull ImageExtensionFactors imageExtensionFactors) {
        // The factors are flattened to a float array for the native call. This class does not keep
        // the object passed in.
        fullDocumentImageExtensionFactorsNativeSet(getNativeContext(), imageExtensionFactors.serializeToArray());
    }

    @NonNull
    @Override
    public ImageExtensionFactors getFullDocumentImageExtensionFactors() {
        // Rebuilt from the native array on every call. To change the factors, pass an object back
        // through the setter.
        return ImageExtensionFactors.createFromArray(fullDocumentImageExtensionFactorsNativeGet(getNativeContext()));
    }

    @Override
    public int getSignatureImageDpi() {
        return signatureImageDpiNativeGet(getNativeContext());
    }

    @Override
    public void setSignatureImageDpi(@IntRange(from = 100, to = 400) int signatureImageDpi) {
        // Same order as setFaceImageDpi: the range check runs first, then the store.
        DpiOptionsUtils.checkDpiRange(signatureImageDpi);
        signatureImageDpiNativeSet(getNativeContext(), signatureImageDpi);
    }

    /**
     * Get the combined result.
     *
     * @return the combined result.
     */
    @Nullable
    @Override
    public CombinedResult getCombinedResult() {
        // Returns this recognizer's own Result as the combined result. The annotation allows null.
        return getResult();
    }

    /**
     * Android's Parcel looks up this type's creator through this public static CREATOR field.
     */
    public static final Parcelable.Creator<SloveniaCombinedRecognizer> CREATOR = new Parcelable.Creator<SloveniaCombinedRecognizer>() {
        @Override
        public SloveniaCombinedRecognizer createFromParcel(Parcel parcel) {
            // Outside Result, nativeConstruct is the recognizer's allocator. The handle exists
            // before the constructor runs, so the superclass gets the parcel together with a live
            // native context.
            long nativeContext = nativeConstruct();
            // The (Parcel, long) argument order selects the package-private constructor, which
            // forwards to the private (long, Parcel) one.
            return new SloveniaCombinedRecognizer(parcel, nativeContext);
        }

        @Override
        public SloveniaCombinedRecognizer[] newArray(int i) {
            return new SloveniaCombinedRecognizer[i];
        }
    };

    @Override
    protected final void destruct(long nativeContext) {
        // Counterpart of Result's destruct override for the recognizer handle. The handle passed
        // in must not be used after this call.
        nativeDestruct(nativeContext);
    }

    @Nullable
    @Override
    protected final byte[] serialize() {
        // Uses the recognizer's nativeSerialize, because this method is declared outside Result.
        return nativeSerialize(getNativeContext());
    }

    @Override
    protected final void deserialize(@NonNull byte[] bytes) {
        // Loads the bytes into the existing native recognizer, so the handle must already be
        // constructed.
        nativeDeserialize(getNativeContext(), bytes);
    }

    /**
     * Creates a copy of this recognizer. The copy will have the same settings as the original.
     * @return a copy of this recognizer.
     */
    @Override
    public SloveniaCombinedRecognizer clone() {
        // The copy gets a new handle from nativeCopy. Through the private constructor it also gets
        // its own Result, bound to the new handle's result context.
        return new SloveniaCombinedRecognizer(nativeCopy(this.getNativeContext()));
    }

    @Override
    public void consumeResultFrom(@NonNull Entity sourceRecognizer) {
        // Consuming from itself would read and write the same native result, so it returns early
        // and changes nothing.
        if(this == sourceRecognizer) {
            return;
        }
        // Only another SloveniaCombinedRecognizer is accepted. Any other Entity throws
        // IllegalArgumentException before its handle reaches native code, and so does a null
        // source, because null fails instanceof.
        if (!(sourceRecognizer instanceof SloveniaCombinedRecognizer)) {
            throw new IllegalArgumentException("Parameter type has to be SloveniaCombinedRecognizer");
        }

        // Passes the source's result handle, not the source recognizer's handle.
        nativeConsumeResult(this.getNativeContext(), sourceRecognizer.getResult().getNativeContext());
    }

    private SloveniaCombinedRecognizer(long nativeContext, Parcel parcel) {
        // Same binding as the (long) constructor, with the parcel passed on to the Recognizer
        // constructor.
        super(nativeContext, new Result(Recognizer.nativeGetNativeResultContext(nativeContext)), parcel);
    }

    SloveniaCombinedRecognizer(Parcel parcel, long nativeContext) {
        this(nativeContext, parcel);
    }
}
