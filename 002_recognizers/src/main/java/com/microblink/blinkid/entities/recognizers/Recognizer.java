package com.microblink.blinkid.entities.recognizers;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.microblink.blinkid.entities.Entity;

/**
 * A recognizer: its settings and its result live in the native engine.
 */
public abstract class Recognizer<T extends Recognizer.Result> extends Entity<T> {

    protected Recognizer(long nativeContext, @NonNull T result) {
        super(nativeContext, result);
    }

    protected Recognizer(long nativeContext, @NonNull T result, @NonNull Parcel in) {
        super(nativeContext, result, in);
    }

    public abstract static class Result extends Entity.Result {

        /**
         * Empty until a document has been recognized, Valid after.
         */
        public enum State {
            Empty,
            Valid
        }

        private static native int nativeGetResultState(long nativeContext);

        protected Result(long nativeContext) {
            super(nativeContext);
        }

        @NonNull
        public State getResultState() {
            return State.values()[nativeGetResultState(getNativeContext())];
        }
    }
}
