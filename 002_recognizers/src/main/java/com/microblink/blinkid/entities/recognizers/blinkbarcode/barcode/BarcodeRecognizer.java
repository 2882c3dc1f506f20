/*
 * Wraps a native barcode recognizer in Java setters and a parcelable form. Each instance holds a
 * native handle from nativeConstruct, and every setter, serialize, deserialize and result read
 * passes that handle, via getNativeContext, to a static native method, so the Java object keeps no
 * settings of its own. The Result is built around the native result context taken from the same
 * handle at construction, so settings and result live in one native object. CREATOR makes a new
 * native recognizer before the parcel is read into it, and consumeResultFrom copies a result from
 * another native recognizer of this type.
 */
package com.microblink.blinkid.entities.recognizers.blinkbarcode.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.blinkid.entities.Entity;
import com.microblink.blinkid.entities.recognizers.Recognizer;
import com.microblink.blinkid.secured.NativeLibraryLoader;

/**
 * Reads one barcode of the symbologies switched on by the setScan* setters (Inverse also reads
 * light codes on a dark background).
 */
public final class BarcodeRecognizer extends Recognizer<BarcodeRecognizer.Result> {

    static {
        // The static initializer runs on first use of the class, including access to CREATOR, so
        // the library is loaded before any native method here is called.
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Both the public constructor and CREATOR call this, so each Java instance gets its own native
     * object.
     */
    private static native long nativeConstruct();

    private static native void nativeDestruct(long ptr);

    private static native byte[] nativeSerialize(long ptr);

    private static native void nativeDeserialize(long ptr, byte[] in);

    /**
     * The second argument is a result handle, not a recognizer handle; consumeResultFrom passes
     * the other recognizer's result context here.
     */
    private static native void nativeConsumeResult(long ptr, long resultContext);

    /**
     * Each of the twelve native setters below takes the recognizer handle and one flag, and no
     * native getters are declared, so these flags cannot be read back from Java.
     */
    private static native void scanCode39NativeSet(long ptr, boolean scanCode39);

    private static native void scanCode128NativeSet(long ptr, boolean scanCode128);

    private static native void scanInverseNativeSet(long ptr, boolean scanInverse);

    private static native void scanAztecCodeNativeSet(long ptr, boolean scanAztecCode);

    private static native void scanDataMatrixNativeSet(long ptr, boolean scanDataMatrix);

    private static native void scanEan13NativeSet(long ptr, boolean scanEan13);

    private static native void scanEan8NativeSet(long ptr, boolean scanEan8);

    private static native void scanItfNativeSet(long ptr, boolean scanItf);

    private static native void scanPdf417NativeSet(long ptr, boolean scanPdf417);

    private static native void scanQrCodeNativeSet(long ptr, boolean scanQrCode);

    private static native void scanUpcaNativeSet(long ptr, boolean scanUpca);

    private static native void scanUpceNativeSet(long ptr, boolean scanUpce);

    /**
     * The handle is made first so that the private constructor can fetch the result context from
     * it and build the matching Result.
     */
    public BarcodeRecognizer() {
        this(nativeConstruct());
    }

    private BarcodeRecognizer(long ptr) {
        // The result wraps the result context of this same handle, so reading the result reads
        // what this recognizer's native object holds.
        super(ptr, new Result(nativeGetNativeResultContext(ptr)));
    }

    /**
     * Used by CREATOR: a new native object is made first and then passed to the superclass
     * together with the parcel.
     */
    private BarcodeRecognizer(long ptr, Parcel in) {
        super(ptr, new Result(nativeGetNativeResultContext(ptr)), in);
    }

    public void setScanCode39(boolean scanCode39) {
        scanCode39NativeSet(getNativeContext(), scanCode39);
    }

    public void setScanCode128(boolean scanCode128) {
        scanCode128NativeSet(getNativeContext(), scanCode128);
    }

    public void setScanInverse(boolean scanInverse) {
        scanInverseNativeSet(getNativeContext(), scanInverse);
    }

    public void setScanAztecCode(boolean scanAztecCode) {
        scanAztecCodeNativeSet(getNativeContext(), scanAztecCode);
    }

    public void setScanDataMatrix(boolean scanDataMatrix) {
        scanDataMatrixNativeSet(getNativeContext(), scanDataMatrix);
    }

    public void setScanEan13(boolean scanEan13) {
        scanEan13NativeSet(getNativeContext(), scanEan13);
    }

    public void setScanEan8(boolean scanEan8) {
        scanEan8NativeSet(getNativeContext(), scanEan8);
    }

    public void setScanItf(boolean scanItf) {
        scanItfNativeSet(getNativeContext(), scanItf);
    }

    public void setScanPdf417(boolean scanPdf417) {
        scanPdf417NativeSet(getNativeContext(), scanPdf417);
    }

    public void setScanQrCode(boolean scanQrCode) {
        scanQrCodeNativeSet(getNativeContext(), scanQrCode);
    }

    public void setScanUpca(boolean scanUpca) {
        scanUpcaNativeSet(getNativeContext(), scanUpca);
    }

    public void setScanUpce(boolean scanUpce) {
        scanUpceNativeSet(getNativeContext(), scanUpce);
    }

    @Override
    protected final void destruct(long ptr) {
        nativeDestruct(ptr);
    }

    @Nullable
    @Override
    protected final byte[] serialize() {
        // The byte array comes from the native engine as it is; the Java side does not look inside
        // it.
        return nativeSerialize(getNativeContext());
    }

    @Override
    protected final void deserialize(@NonNull byte[] in) {
        nativeDeserialize(getNativeContext(), in);
    }

    @Override
    public void consumeResultFrom(@NonNull Entity other) {
        // Consuming from itself returns at once, so the native call never gets one object as both
        // source and target.
        if (this == other) {
            return;
        }
        // RecognizerBundle.loadFromIntent pairs recognizers by position, so a bundle whose order
        // of types differs from the saved one fails here with this exception.
        if (!(other instanceof BarcodeRecognizer)) {
            throw new IllegalArgumentException("Parameter type has to be BarcodeRecognizer");
        }
        // Passes the other recognizer's result handle, not its recognizer handle.
        nativeConsumeResult(getNativeContext(), other.getResult().getNativeContext());
    }

    public static final Parcelable.Creator<BarcodeRecognizer> CREATOR = new Parcelable.Creator<BarcodeRecognizer>() {
        @Override
        public BarcodeRecognizer createFromParcel(Parcel in) {
            // Each parcel read gets a new native recognizer, so the copy and the original hold
            // different handles.
            return new BarcodeRecognizer(nativeConstruct(), in);
        }

        @Override
        public BarcodeRecognizer[] newArray(int size) {
            return new BarcodeRecognizer[size];
        }
    };

    /**
     * Holds no Java fields; each getter reads the native result context given at construction on
     * every call and caches nothing.
     */
    public static final class Result extends Recognizer.Result {

        private static native byte[] nativeSerialize(long ptr);

        private static native void nativeDeserialize(long ptr, byte[] in);

        private static native String stringDataNativeGet(long ptr);

        protected Result(long ptr) {
            super(ptr);
        }

        /**
         * @return the text encoded in the barcode
         */
        @NonNull
        public String getStringData() {
            return stringDataNativeGet(getNativeContext());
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
    }
}
