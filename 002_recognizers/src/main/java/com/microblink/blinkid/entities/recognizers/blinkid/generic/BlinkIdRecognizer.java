/*
 * Wraps a native document recognizer, configured through setters and read through a Result whose
 * getters each ask the native engine for one field. Settings go through the handle from
 * nativeConstruct. Unlike the barcode flags, the three image flags here also have native getters,
 * and these back the FullDocumentImageOptions, FaceImageOptions and SignatureImageOptions
 * interfaces. The Result turns the native class string into a ClassInfo, wraps the MRZ handle in
 * an MrzResult tied to the result, and copies the full-document image into an Image. Parcelling
 * and consumeResultFrom follow the same steps as in BarcodeRecognizer, and each parcel read builds
 * a new native object.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.generic;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.blinkid.entities.Entity;
import com.microblink.blinkid.entities.recognizers.Recognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.generic.classinfo.ClassInfo;
import com.microblink.blinkid.entities.recognizers.blinkid.generic.classinfo.Type;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.FaceImageOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.FullDocumentImageOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.SignatureImageOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageresult.FullDocumentImageResult;
import com.microblink.blinkid.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.blinkid.image.Image;
import com.microblink.blinkid.image.ImageBuilder;
import com.microblink.blinkid.results.date.Date;
import com.microblink.blinkid.secured.NativeLibraryLoader;

/**
 * Generic recognizer for identity documents: it tells the document class apart and reads the
 * printed fields and the MRZ.
 */
public final class BlinkIdRecognizer extends Recognizer<BlinkIdRecognizer.Result>
        implements FullDocumentImageOptions, FaceImageOptions, SignatureImageOptions {

    static {
        // Class initialisation happens on first use, including access to CREATOR, so the library
        // is loaded before any native method here is called.
        NativeLibraryLoader.ensureLoaded();
    }

    private static native long nativeConstruct();

    private static native void nativeDestruct(long ptr);

    private static native byte[] nativeSerialize(long ptr);

    private static native void nativeDeserialize(long ptr, byte[] in);

    private static native void nativeConsumeResult(long ptr, long resultContext);

    /**
     * Receives the enum ordinal, not the name, so the engine reads the mode by position.
     */
    private static native void anonymizationModeNativeSet(long ptr, int mode);

    private static native void returnFullDocumentImageNativeSet(long ptr, boolean returnFullDocumentImage);

    private static native boolean returnFullDocumentImageNativeGet(long ptr);

    private static native void returnFaceImageNativeSet(long ptr, boolean returnFaceImage);

    private static native boolean returnFaceImageNativeGet(long ptr);

    private static native void returnSignatureImageNativeSet(long ptr, boolean returnSignatureImage);

    private static native boolean returnSignatureImageNativeGet(long ptr);

    /**
     * The native object is made first so that the private constructor can fetch its result context
     * for the Result.
     */
    public BlinkIdRecognizer() {
        this(nativeConstruct());
    }

    private BlinkIdRecognizer(long ptr) {
        super(ptr, new Result(nativeGetNativeResultContext(ptr)));
    }

    /**
     * Used by CREATOR, which supplies a freshly constructed native handle together with the
     * parcel.
     */
    private BlinkIdRecognizer(long ptr, Parcel in) {
        super(ptr, new Result(nativeGetNativeResultContext(ptr)), in);
    }

    /**
     * Which parts of the result are masked.
     */
    public void setAnonymizationMode(@NonNull AnonymizationMode mode) {
        // With AnonymizationMode holding only None, the value sent is 0; adding a constant before
        // None would change the number sent for None.
        anonymizationModeNativeSet(getNativeContext(), mode.ordinal());
    }

    @Override
    public void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        returnFullDocumentImageNativeSet(getNativeContext(), returnFullDocumentImage);
    }

    /**
     * Reads back the same native field that setReturnFullDocumentImage writes, so the answer is
     * what the engine holds.
     */
    @Override
    public boolean shouldReturnFullDocumentImage() {
        return returnFullDocumentImageNativeGet(getNativeContext());
    }

    @Override
    public void setReturnFaceImage(boolean returnFaceImage) {
        returnFaceImageNativeSet(getNativeContext(), returnFaceImage);
    }

    @Override
    public boolean shouldReturnFaceImage() {
        return returnFaceImageNativeGet(getNativeContext());
    }

    @Override
    public void setReturnSignatureImage(boolean returnSignatureImage) {
        returnSignatureImageNativeSet(getNativeContext(), returnSignatureImage);
    }

    @Override
    public boolean shouldReturnSignatureImage() {
        return returnSignatureImageNativeGet(getNativeContext());
    }

    @Override
    protected final void destruct(long ptr) {
        nativeDestruct(ptr);
    }

    @Nullable
    @Override
    protected final byte[] serialize() {
        return nativeSerialize(getNativeContext());
    }

    @Override
    protected final void deserialize(@NonNull byte[] in) {
        nativeDeserialize(getNativeContext(), in);
    }

    @Override
    public void consumeResultFrom(@NonNull Entity other) {
        // Consuming from itself returns early, so the native call never gets one object as both
        // source and target.
        if (this == other) {
            return;
        }
        // RecognizerBundle.loadFromIntent pairs recognizers by position, so any other type at this
        // slot throws here.
        if (!(other instanceof BlinkIdRecognizer)) {
            throw new IllegalArgumentException("Parameter type has to be BlinkIdRecognizer");
        }
        // Passes the other recognizer's result handle, not its recognizer handle.
        nativeConsumeResult(getNativeContext(), other.getResult().getNativeContext());
    }

    public static final Parcelable.Creator<BlinkIdRecognizer> CREATOR = new Parcelable.Creator<BlinkIdRecognizer>() {
        @Override
        public BlinkIdRecognizer createFromParcel(Parcel in) {
            // Each parcel read gets a new native recognizer, so the copy does not share a handle
            // with the original.
            return new BlinkIdRecognizer(nativeConstruct(), in);
        }

        @Override
        public BlinkIdRecognizer[] newArray(int size) {
            return new BlinkIdRecognizer[size];
        }
    };

    /**
     * Every getter calls into native code on each call, so the values follow whatever the native
     * result currently holds.
     */
    public static final class Result extends Recognizer.Result implements FullDocumentImageResult {

        private static native byte[] nativeSerialize(long ptr);

        private static native void nativeDeserialize(long ptr, byte[] in);

        private static native String documentClassNativeGet(long ptr);

        private static native String documentNumberNativeGet(long ptr);

        private static native String fullNameNativeGet(long ptr);

        private static native String addressNativeGet(long ptr);

        private static native String personalIdNumberNativeGet(long ptr);

        private static native String nationalityNativeGet(long ptr);

        private static native String sexNativeGet(long ptr);

        private static native Date dateOfBirthNativeGet(long ptr);

        /**
         * Returns a handle into the result's native memory, with 0 meaning there is none;
         * getMrzResult checks it.
         */
        private static native long mrzResultNativeGet(long ptr);

        /**
         * Returns 0 when there is no image; getFullDocumentImage turns that into null.
         */
        private static native long fullDocumentImageNativeGet(long ptr);

        protected Result(long ptr) {
            super(ptr);
        }

        /**
         * @return the class of the recognized document, with type None for a class not listed in
         * {@link Type}
         */
        @NonNull
        public ClassInfo getClassInfo() {
            // The string is matched exactly and case-sensitively against Type names: "MyKad" gives
            // Type.MyKad, while "MYKAD", an unlisted class or an empty string all end at
            // Type.None, and so does null, since equals(null) is false.
            String documentClass = documentClassNativeGet(getNativeContext());
            // Type.values() builds a new array on each call; with five constants the scan stays
            // short.
            for (Type type : Type.values()) {
                if (type.name().equals(documentClass)) {
                    return new ClassInfo(type);
                }
            }
            return new ClassInfo(Type.None);
        }

        @NonNull
        public String getDocumentNumber() {
            return documentNumberNativeGet(getNativeContext());
        }

        @NonNull
        public String getFullName() {
            return fullNameNativeGet(getNativeContext());
        }

        @NonNull
        public String getAddress() {
            return addressNativeGet(getNativeContext());
        }

        @NonNull
        public String getPersonalIdNumber() {
            return personalIdNumberNativeGet(getNativeContext());
        }

        @NonNull
        public String getNationality() {
            return nationalityNativeGet(getNativeContext());
        }

        @NonNull
        public String getSex() {
            return sexNativeGet(getNativeContext());
        }

        @NonNull
        public Date getDateOfBirth() {
            return dateOfBirthNativeGet(getNativeContext());
        }

        @NonNull
        public MrzResult getMrzResult() {
            long mrzResult = mrzResultNativeGet(getNativeContext());
            // A zero handle throws instead of returning null, because this getter promises a
            // non-null result; the image getter below returns null instead.
            if (mrzResult != 0) {
                // This result is passed as owner, so it stays reachable, and its native memory
                // with it, for as long as the MrzResult is in use.
                return new MrzResult(mrzResult, this);
            } else {
                throw new RuntimeException("Invalid native context for mrzResult");
            }
        }

        @Nullable
        @Override
        public Image getFullDocumentImage() {
            long fullDocumentImage = fullDocumentImageNativeGet(getNativeContext());
            // A non-zero handle is copied into a new Image that reads size and pixels at once, so
            // the returned Image stays readable after this result changes.
            if (fullDocumentImage != 0) {
                return ImageBuilder.buildImageFromNativeContext(fullDocumentImage, true, this);
            }
            return null;
        }

        @Nullable
        @Override
        protected final byte[] serialize() {
            // The bytes come from the native engine as they are; nothing on the Java side looks
            // inside them.
            return nativeSerialize(getNativeContext());
        }

        @Override
        protected final void deserialize(@NonNull byte[] in) {
            nativeDeserialize(getNativeContext(), in);
        }
    }
}
