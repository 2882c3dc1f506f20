// Stand-in for the scanning SDK's camera scan screen (a device): see the class comment below.
package stub.scanscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.microblink.blinkid.entities.recognizers.Recognizer;
import com.microblink.blinkid.entities.recognizers.RecognizerBundle;

import java.io.File;

import stub.engine.DocumentEngine;

/**
 * Stand-in for the scanning SDK's camera scan screen (a device: the camera and its live
 * recognition). ActivityRunner's intent (action ActivityRunner.ACTION_SCAN) resolves to it where
 * the hosting app declares it with that action; the tests declare it so in Robolectric's package
 * manager and resolve the started intent to it before starting it. Instead of camera frames it reads the
 * prepared document named by the system property {@value #DOCUMENT_PROPERTY} (stubs/engine/documents),
 * runs the engine stand-in's recognition on the bundle's recognizers and returns RESULT_OK with the
 * bundle. With no document set, or one that none of the recognizers reads, it returns
 * RESULT_CANCELED, as when the user leaves the screen.
 */
public class ScanScreenActivity extends Activity {

    public static final String DOCUMENT_PROPERTY = "mbengine.scan.document";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecognizerBundle bundle = new RecognizerBundle();
        bundle.loadFromIntent(getIntent());
        String document = System.getProperty(DOCUMENT_PROPERTY);
        boolean read = false;
        if (document != null && !document.isEmpty()) {
            for (Recognizer<?> recognizer : bundle.getRecognizers()) {
                read |= DocumentEngine.recognize(recognizer, new File(document));
            }
        }
        if (read) {
            Intent data = new Intent();
            bundle.saveToIntent(data);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
