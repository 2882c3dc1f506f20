package com.microblink.blinkid.entities.recognizers.blinkid.mrtd;

import androidx.annotation.NonNull;

import com.microblink.blinkid.results.date.Date;
import com.microblink.blinkid.secured.NativeLibraryLoader;

/**
 * The machine readable zone read by a recognizer. Its native memory belongs to the result that
 * returned it, which this object keeps reachable.
 */
public final class MrzResult {

    static {
        NativeLibraryLoader.ensureLoaded();
    }

    private static native boolean mrzParsedNativeGet(long nativeContext);

    private static native String documentNumberNativeGet(long nativeContext);

    private static native String primaryIdNativeGet(long nativeContext);

    private static native String secondaryIdNativeGet(long nativeContext);

    private static native String genderNativeGet(long nativeContext);

    private static native String nationalityNativeGet(long nativeContext);

    private static native Date dateOfBirthNativeGet(long nativeContext);

    private static native String documentTypeNativeGet(long nativeContext);

    private final long nativeContext;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private final Object owner;

    public MrzResult(long nativeContext, Object owner) {
        this.nativeContext = nativeContext;
        this.owner = owner;
    }

    /**
     * @return true if an MRZ was read
     */
    public boolean isMrzParsed() {
        return mrzParsedNativeGet(nativeContext);
    }

    @NonNull
    public String getDocumentNumber() {
        return documentNumberNativeGet(nativeContext);
    }

    /**
     * @return the primary identifier (surname)
     */
    @NonNull
    public String getPrimaryId() {
        return primaryIdNativeGet(nativeContext);
    }

    /**
     * @return the secondary identifier (given names)
     */
    @NonNull
    public String getSecondaryId() {
        return secondaryIdNativeGet(nativeContext);
    }

    @NonNull
    public String getGender() {
        return genderNativeGet(nativeContext);
    }

    /**
     * @return the three-letter nationality code
     */
    @NonNull
    public String getNationality() {
        return nationalityNativeGet(nativeContext);
    }

    /**
     * @return the date of birth, printed as yyMMdd
     */
    @NonNull
    public Date getDateOfBirth() {
        return dateOfBirthNativeGet(nativeContext);
    }

    @NonNull
    public MrtdDocumentType getDocumentType() {
        String type = documentTypeNativeGet(nativeContext);
        return type.isEmpty() ? MrtdDocumentType.MRTD_TYPE_UNKNOWN : MrtdDocumentType.valueOf(type);
    }
}
