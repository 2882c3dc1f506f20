/*
 * Wraps a natively implemented document recognizer and its result for use from Java. Every getter
 * and setter passes the object's native handle from getNativeContext to a static native function,
 * so no setting or extracted value is cached on the Java side. The static block loads the native
 * library before any of these calls can run. Result objects wrap a native result context taken
 * from the recognizer's handle. Both classes rebuild themselves from a Parcel by first
 * constructing a fresh native object and then reading saved state into it, and both clone by
 * wrapping the handle returned from nativeCopy.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.cyprus;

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
import com.microblink.blinkid.entities.settings.GlareDetectorOptions;
import com.microblink.blinkid.image.Image;
import com.microblink.blinkid.image.ImageBuilder;
import com.microblink.blinkid.results.date.Date;
import com.microblink.blinkid.secured.NativeLibraryLoader;

@Deprecated
public final class CyprusOldIdBackRecognizer extends Recognizer<CyprusOldIdBackRecognizer.Result> implements GlareDetectorOptions, FullDocumentImageOptions, FullDocumentImageDpiOptions, FullDocumentImageExtensionOptions, EncodeFullDocumentImagesOptions {

    // make sure the native library is loaded before any native method is used
    static {
        // Runs once at class initialisation, so the library is loaded before the first native
        // method of either class is resolved; a native method called with no library loaded throws
        // UnsatisfiedLinkError.
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Holds no Java fields: each accessor asks native code through the handle, so values reflect
     * native state at the time of the call.
     */
    public static final class Result extends Recognizer.Result implements FullDocumentImageResult, EncodedFullDocumentImageResult {

        private static native long fullDocumentImageNativeGet(long ptr);

        private static native String sexNativeGet(long ptr);

        private static native byte[] encodedFullDocumentImageNativeGet(long ptr);

        private static native Date dateOfBirthNativeGet(long ptr);

        private static native Date expiresOnNativeGet(long ptr);

        /**
         * The recognizer constructors pass a context derived from their own handle, while CREATOR
         * passes one from nativeConstruct.
         */
        protected Result(long ptr) {
            super(ptr);
        }

        @Nullable
        @Override
        public Image getFullDocumentImage() {
            // A returned handle of 0 means no image is available, which maps to null; any other
            // handle is wrapped by ImageBuilder together with this result.
            long fullDocImage = fullDocumentImageNativeGet(getNativeContext());
            if (fullDocImage != 0) {
                return ImageBuilder.buildImageFromNativeContext(fullDocImage, true, this);
            }
            return null;
        }

        @NonNull
        public String getSex() {
            // Returned directly from native code with no Java-side fallback for a missing value.
            return sexNativeGet(getNativeContext());
        }

        @NonNull
        @Override
        public byte[] getEncodedFullDocumentImage() {
            return encodedFullDocumentImageNativeGet(getNativeContext());
        }

        @NonNull
        public Date getDateOfBirth() {
            return dateOfBirthNativeGet(getNativeContext());
        }

        @NonNull
        public Date getExpiresOn() {
            return expiresOnNativeGet(getNativeContext());
        }

        private static native byte[] nativeSerialize(long ptr);

        private static native void nativeDeserialize(long ptr, byte[] in);

        private static native long nativeConstruct();

        private static native long nativeCopy(long ptr);

        private static native void nativeDestruct(long ptr);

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
        public Result clone() {
            // Wraps whatever handle nativeCopy returns in a new Result, so the clone goes through
            // the same native accessors as the original.
            return new Result(nativeCopy(getNativeContext()));
        }

        @Override
        protected final void destruct(long ptr) {
            // Uses the handle passed in rather than getNativeContext, so teardown works on exactly
            // the handle it is given.
            nativeDestruct(ptr);
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel parcel) {
                // A native result is constructed first so readFromParcel has a native context to
                // load the parcelled state into.
                Result result = new Result(nativeConstruct());
                result.readFromParcel(parcel);
                return result;
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };

        @Override
        public String toString() {
            // Same fixed label as the template's Result.
            return "Cyprus Old Id Back Recognizer";
        }
    }

    /**
     * The recognizer's native functions mirror Result's lifecycle calls and add one getter and
     * setter pair for each setting.
     */
    private static native long nativeConstruct();

    private static native void nativeDestruct(long ptr);

    private static native byte[] nativeSerialize(long ptr);

    private static native void nativeDeserialize(long ptr, byte[] in);

    private static native long nativeCopy(long ptr);

    private static native void nativeConsumeResult(long ptr, long resultRecognizerContext);

    private static native void extractExpiresOnNativeSet(long ptr, boolean extractExpiresDate);

    private static native boolean extractExpiresOnNativeGet(long ptr);

    private static native void detectGlareNativeSet(long ptr, boolean detect);

    private static native boolean detectGlareNativeGet(long ptr);

    private static native void returnFullDocumentImageNativeSet(long ptr, boolean returnFullDocumentImage);

    private static native boolean returnFullDocumentImageNativeGet(long ptr);

    private static native void encodeFullDocumentImageNativeSet(long ptr, boolean shouldEncodeFullDocumentImage);

    private static native boolean encodeFullDocumentImageNativeGet(long ptr);

    private static native void extractSexNativeSet(long ptr, boolean extract);

    private static native boolean extractSexNativeGet(long ptr);

    private static native int fullDocumentImageDpiNativeGet(long ptr);

    private static native void fullDocumentImageDpiNativeSet(long ptr, int dpi);

    private static native float[] fullDocumentImageExtensionFactorsNativeGet(long ptr);

    private static native void fullDocumentImageExtensionFactorsNativeSet(long ptr, float[] factors);

    public CyprusOldIdBackRecognizer() {
        // Creates the native recognizer, then hands its handle to the private constructor, which
        // also builds the matching Result.
        this(nativeConstruct());
    }

    public void setExtractExpiresOn(boolean extractExpiresDate) {
        // Writes straight through to native code; shouldExtractExpiresOn reads the value back from
        // there.
        extractExpiresOnNativeSet(getNativeContext(), extractExpiresDate);
    }

    public boolean shouldExtractExpiresOn() {
        return extractExpiresOnNativeGet(getNativeContext());
    }

    @Override
    public void setDetectGlare(boolean detect) {
        detectGlareNativeSet(getNativeContext(), detect);
    }

    @Override
    public boolean shouldDetectGlare() {
        return detectGlareNativeGet(getNativeContext());
    }

    @Override
    public void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        // Each option setter follows the same write-through pattern, so a setter followed by its
        // getter always round-trips through native state.
        returnFullDocumentImageNativeSet(getNativeContext(), returnFullDocumentImage);
    }

    @Override
    public boolean shouldReturnFullDocumentImage() {
        return returnFullDocumentImageNativeGet(getNativeContext());
    }

    @Override
    public void setEncodeFullDocumentImage(boolean shouldEncodeFullDocumentImage) {
        encodeFullDocumentImageNativeSet(getNativeContext(), shouldEncodeFullDocumentImage);
    }

    @Override
    public boolean shouldEncodeFullDocumentImage() {
        return encodeFullDocumentImageNativeGet(getNativeContext());
    }

    public void setExtractSex(boolean extract) {
        extractSexNativeSet(getNativeContext(), extract);
    }

    public boolean shouldExtractSex() {
        return extractSexNativeGet(getNativeContext());
    }

    @Override
    public int getFullDocumentImageDpi() {
        return fullDocumentImageDpiNativeGet(getNativeContext());
    }

    @Override
    public void setFullDocumentImageDpi(@IntRange(from = 100, to = 400) int dpi) {
        // The value is checked before it reaches native code; the annotated range is 100 to 400,
        // so 300 is accepted while 50 falls outside it.
        DpiOptionsUtils.checkDpiRange(dpi);
        fullDocumentImageDpiNativeSet(getNativeContext(), dpi);
    }

    @Override
    public void setFullDocumentImageExtensionFactors(@NonNull ImageExtensionFactors extensionFactors) {
        // Factors travel as a flat float array: serializeToArray produces it here and
        // createFromArray rebuilds the object in the getter.
        fullDocumentImageExtensionFactorsNativeSet(getNativeContext(), extensionFactors.serializeToArray());
    }

    @NonNull
    @Override
    public ImageExtensionFactors getFullDocumentImageExtensionFactors() {
        return ImageExtensionFactors.createFromArray(fullDocumentImageExtensionFactorsNativeGet(getNativeContext()));
    }

    @Override
    protected final void destruct(long ptr) {
        nativeDestruct(ptr);
    }

    @Nullable
    @Override
    protected final byte[] serialize() {
        // Serialization and deserialization act on this recognizer's handle, which both the parcel
        // path and clone depend on.
        return nativeSerialize(getNativeContext());
    }

    @Override
    protected final void deserialize(@NonNull byte[] in) {
        nativeDeserialize(getNativeContext(), in);
    }

    @Override
    public CyprusOldIdBackRecognizer clone() {
        // Builds a new recognizer, and with it a new Result, around the handle returned by
        // nativeCopy.
        return new CyprusOldIdBackRecognizer(nativeCopy(getNativeContext()));
    }

    @Override
    public void consumeResultFrom(@NonNull Entity other) {
        // prevent consuming result from itself
        if (this == other) {
            return;
        }

        // Any other entity type, including a different recognizer, is rejected with
        // IllegalArgumentException whose message names this class.
        if (!(other instanceof CyprusOldIdBackRecognizer)) {
            throw new IllegalArgumentException("Parameter type has to be " + CyprusOldIdBackRecognizer.class.getSimpleName());
        }

        // Passes this recognizer's handle and the other recognizer's result context to native
        // code; the type check above guarantees the result belongs to the same recognizer type.
        nativeConsumeResult(getNativeContext(), other.getResult().getNativeContext());
    }

    private CyprusOldIdBackRecognizer(long ptr) {
        // The Result wraps a context fetched from this recognizer's handle rather than a
        // separately constructed one, tying the two objects to the same native recognizer.
        super(ptr, new Result(nativeGetNativeResultContext(ptr)));
    }

    private CyprusOldIdBackRecognizer(long ptr, Parcel in) {
        // Same wiring as the single-argument constructor, with the parcel also given to the
        // superclass constructor.
        super(ptr, new Result(nativeGetNativeResultContext(ptr)), in);
    }

    CyprusOldIdBackRecognizer(Parcel in, long ptr) {
        // Only reorders the arguments and delegates; CREATOR calls this form.
        this(ptr, in);
    }

    public static final Parcelable.Creator<CyprusOldIdBackRecognizer> CREATOR = new Parcelable.Creator<CyprusOldIdBackRecognizer>() {
        @Override
        public CyprusOldIdBackRecognizer createFromParcel(Parcel in) {
            // A fresh native recognizer is constructed first and then passed with the parcel, so
            // restored state has a native object to live in.
            return new CyprusOldIdBackRecognizer(in, nativeConstruct());
        }

        @Override
        public CyprusOldIdBackRecognizer[] newArray(int size) {
            // Only allocates the array; elements start as null.
            return new CyprusOldIdBackRecognizer[size];
        }
    };
}
