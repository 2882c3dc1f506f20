// Stand-in for the camera frames of the scanning SDK: the recognition entry of the engine stand-in (see below).
package stub.engine;

import androidx.annotation.NonNull;

import com.microblink.blinkid.entities.recognizers.Recognizer;
import com.microblink.blinkid.secured.NativeLibraryLoader;

import java.io.File;

/**
 * Stand-in for the camera frames fed to the native recognition engine (stubs/engine/engine.c):
 * a recognizer reads a prepared document description instead, a small text file of
 * key=value lines (see stubs/engine/documents/README.md).
 */
public final class DocumentEngine {

    static {
        NativeLibraryLoader.ensureLoaded();
    }

    private static native boolean nativeRecognize(long recognizerContext, String recognizerName, String documentPath);

    private DocumentEngine() {
    }

    /**
     * Fills the recognizer's result from the document when the recognizer reads that kind of
     * document; its result state is Valid then. Otherwise the result is left as it was.
     *
     * @return true if the recognizer read the document
     * @throws IllegalArgumentException if the document file can't be read
     */
    public static boolean recognize(@NonNull Recognizer<?> recognizer, @NonNull File document) {
        return nativeRecognize(recognizer.getNativeContext(), recognizer.getClass().getSimpleName(), document.getAbsolutePath());
    }
}
