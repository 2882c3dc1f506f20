package com.microblink.blinkid.entities.recognizers;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * The recognizers of one scan. They travel to the scan screen and back in an intent, as parcelled
 * bytes.
 */
public final class RecognizerBundle {

    private static final String EXTRA_DATA = "com.microblink.blinkid.RecognizerBundle.data";

    private Recognizer[] recognizers;

    public RecognizerBundle(@NonNull Recognizer... recognizers) {
        this.recognizers = recognizers;
    }

    @NonNull
    public Recognizer[] getRecognizers() {
        return recognizers;
    }

    /**
     * Writes the recognizers, settings and results, into the intent.
     */
    public void saveToIntent(@NonNull Intent intent) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelableArray(recognizers, 0);
        byte[] data = parcel.marshall();
        parcel.recycle();
        intent.putExtra(EXTRA_DATA, data);
    }

    /**
     * Reads the recognizers saved by {@link #saveToIntent}. A bundle built with no recognizers
     * takes those of the intent; otherwise each recognizer of this bundle takes over the result
     * of the one at the same position.
     */
    public void loadFromIntent(@NonNull Intent intent) {
        byte[] data = intent.getByteArrayExtra(EXTRA_DATA);
        if (data == null) {
            throw new IllegalArgumentException("The intent holds no recognizer bundle");
        }
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        parcel.setDataPosition(0);
        Parcelable[] loaded = parcel.readParcelableArray(Recognizer.class.getClassLoader());
        parcel.recycle();
        if (recognizers.length == 0) {
            recognizers = new Recognizer[loaded.length];
            for (int i = 0; i < loaded.length; i++) {
                recognizers[i] = (Recognizer) loaded[i];
            }
            return;
        }
        for (int i = 0; i < recognizers.length && i < loaded.length; i++) {
            recognizers[i].consumeResultFrom((Recognizer) loaded[i]);
        }
    }
}
