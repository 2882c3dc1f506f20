package com.microblink.blinkid.entities;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.blinkid.secured.NativeLibraryLoader;

/**
 * An object whose state lives in the native engine behind one handle.
 */
public abstract class Entity<T extends Entity.Result> implements Parcelable {

    static {
        NativeLibraryLoader.ensureLoaded();
    }

    private final long nativeContext;
    private final T result;

    protected Entity(long nativeContext, @NonNull T result) {
        this.nativeContext = nativeContext;
        this.result = result;
        // The result borrows this entity's native memory, so it keeps this entity reachable.
        ((Result) result).owner = this;
    }

    /**
     * Restores the settings written by {@link #writeToParcel}, then the result.
     */
    protected Entity(long nativeContext, @NonNull T result, @NonNull Parcel in) {
        this(nativeContext, result);
        byte[] settings = in.createByteArray();
        if (settings != null) {
            deserialize(settings);
        }
        result.readFromParcel(in);
    }

    public long getNativeContext() {
        return nativeContext;
    }

    @NonNull
    public T getResult() {
        return result;
    }

    public abstract void consumeResultFrom(@NonNull Entity other);

    /**
     * The result context owned by the native object behind the given handle.
     */
    protected static native long nativeGetNativeResultContext(long nativeContext);

    protected void destruct(long nativeContext) {
    }

    @Nullable
    protected byte[] serialize() {
        return null;
    }

    protected void deserialize(@NonNull byte[] data) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeByteArray(serialize());
        result.writeToParcel(dest, flags);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void finalize() throws Throwable {
        destruct(nativeContext);
        super.finalize();
    }

    /**
     * The result part of an entity, with its own native handle and the same hooks.
     */
    public abstract static class Result implements Parcelable {

        static {
            // A nested Result class can be used before its outer class is initialized.
            NativeLibraryLoader.ensureLoaded();
        }

        private final long nativeContext;
        // Set when the native memory belongs to an entity; such a result never frees it.
        private Object owner;

        protected Result(long nativeContext) {
            this.nativeContext = nativeContext;
        }

        public long getNativeContext() {
            return nativeContext;
        }

        @Nullable
        protected byte[] serialize() {
            return null;
        }

        protected void deserialize(@NonNull byte[] data) {
        }

        protected void destruct(long nativeContext) {
        }

        /**
         * Reads what {@link #writeToParcel} wrote into this result's native state.
         */
        protected void readFromParcel(@NonNull Parcel in) {
            byte[] data = in.createByteArray();
            if (data != null) {
                deserialize(data);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeByteArray(serialize());
        }

        @Override
        @SuppressWarnings("deprecation")
        protected void finalize() throws Throwable {
            if (owner == null) {
                destruct(nativeContext);
            }
            super.finalize();
        }
    }
}
