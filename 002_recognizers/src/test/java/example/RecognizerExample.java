/*
 * Tries six recognizers in turn on one document until one reads it, then prints every public
 * getter of that result and writes its images as PNG files under target/example. The document
 * comes from example.document, defaulting to slovenia-id.txt: a path to an existing file is used
 * as it is, otherwise the name is looked up in the mbengine.documents directory. Each recognizer
 * has its full document image turned on at 300 dpi before it tries, and the run stops at the first
 * one that reads the document.
 */
package example;

import android.graphics.Bitmap;

import com.microblink.blinkid.entities.recognizers.Recognizer;
import com.microblink.blinkid.entities.recognizers.blinkcard.legacy.LegacyBlinkCardRecognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.austria.AustriaDlFrontRecognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.cyprus.CyprusOldIdBackRecognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.FullDocumentImageOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.dpi.FullDocumentImageDpiOptions;
import com.microblink.blinkid.entities.recognizers.blinkid.kuwait.KuwaitIdBackRecognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.slovenia.SloveniaCombinedRecognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.switzerland.SwitzerlandIdBackRecognizer;
import com.microblink.blinkid.image.Image;
import com.microblink.blinkid.results.date.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;

import stub.engine.DocumentEngine;

/**
 * Example host run (not part of the test suite): configures the recognizer that reads the prepared
 * document given by -Dexample.document (a file in stubs/engine/documents, or a path), recognizes
 * it through the engine stand-in, prints the result's fields and saves its images as PNG files
 * under target/example/.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognizerExample {

    @Test
    public void recognizePreparedDocument() throws Exception {
        String name = System.getProperty("example.document", "slovenia-id.txt");
        // isFile is true only for an existing regular file, so any other name is resolved inside
        // the documents directory.
        File document = new File(name).isFile() ? new File(name) : new File(System.getProperty("mbengine.documents"), name);
        File out = new File("target/example");
        // mkdirs returns false when the directory already exists, and the run goes on either way.
        out.mkdirs();
        for (Recognizer<?> recognizer : Arrays.asList(new SloveniaCombinedRecognizer(), new AustriaDlFrontRecognizer(),
                new SwitzerlandIdBackRecognizer(), new CyprusOldIdBackRecognizer(), new KuwaitIdBackRecognizer(), new LegacyBlinkCardRecognizer())) {
            ((FullDocumentImageOptions) recognizer).setReturnFullDocumentImage(true);
            ((FullDocumentImageDpiOptions) recognizer).setFullDocumentImageDpi(300);
            // A recognizer that doesn't read the document is skipped, and the next one is tried.
            if (!DocumentEngine.recognize(recognizer, document)) {
                continue;
            }
            Recognizer.Result result = recognizer.getResult();
            System.out.println("Document " + document + " read by " + recognizer.getClass().getSimpleName()
                    + " (full document image on, 300 dpi): " + result.getResultState());
            Method[] getters = result.getClass().getDeclaredMethods();
            Arrays.sort(getters, Comparator.comparing(Method::getName));
            for (Method getter : getters) {
                // Keeps public no-argument methods named get or is followed by a capital letter,
                // so isMrzVerified passes, while methods with parameters or other names are left
                // out.
                if (getter.getParameterCount() > 0 || !getter.getName().matches("(get|is)[A-Z].*") || !java.lang.reflect.Modifier.isPublic(getter.getModifiers())) {
                    continue;
                }
                Object value = getter.invoke(result);
                if (value instanceof Date) {
                    Date date = (Date) value;
                    // Shows the date both as read and as parsed, e.g. 850315 (15.3.1985).
                    value = date.getOriginalDateString() + " (" + date.getDay() + "." + date.getMonth() + "." + date.getYear() + ")";
                } else if (value instanceof byte[]) {
                    value = ((byte[]) value).length + " bytes";
                } else if (value instanceof Image) {
                    // Named after the getter without its first three letters, e.g.
                    // getFullDocumentImage gives FullDocumentImage.png.
                    File png = new File(out, getter.getName().substring(3) + ".png");
                    Bitmap bitmap = ((Image) value).convertToBitmap();
                    try (OutputStream stream = new FileOutputStream(png)) {
                        // PNG is lossless, so the quality value 100 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    }
                    value = bitmap.getWidth() + "x" + bitmap.getHeight() + " image, saved as " + png.getPath();
                } else if (value instanceof String) {
                    // Newlines are shown as \n, so each field stays on one printed line.
                    value = "\"" + ((String) value).replace("\n", "\\n") + "\"";
                }
                System.out.println("  " + getter.getName() + " = " + value);
            }
            // Returning after the first recognizer that read the document means the final message
            // prints only when none did.
            return;
        }
        System.out.println("No recognizer reads " + document);
    }
}
