/*
 * Checks six recognizers against key=value text documents that DocumentEngine reads from the
 * directory named by the mbengine.documents property. The tests cover dpi setter ranges, that
 * recognition fills each result getter from its document, that parcelling and cloning keep
 * settings and results, and how consumeResultFrom copies, ignores itself and rejects other types.
 * Setter and getter pairs are found by reflection through pairs and flags, recognize maps each
 * class to its document through DOCUMENT_OF, and allStrings joins every string getter so that two
 * results compare as one string. Each test builds fresh recognizers with recognizers(), so no
 * recognizer state carries over between tests.
 */
package com.microblink.blinkid.entities.recognizers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.blinkid.entities.recognizers.blinkcard.legacy.LegacyBlinkCardRecognizer;
import com.microblink.blinkid.entities.recognizers.blinkcard.legacy.LegacyCardIssuer;
import com.microblink.blinkid.entities.recognizers.blinkid.DataMatchState;
import com.microblink.blinkid.entities.recognizers.blinkid.austria.AustriaDlFrontRecognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.cyprus.CyprusOldIdBackRecognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.kuwait.KuwaitIdBackRecognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.slovenia.SloveniaCombinedRecognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.switzerland.SwitzerlandIdBackRecognizer;
import com.microblink.blinkid.image.Image;
import com.microblink.blinkid.results.date.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.engine.DocumentEngine;

/**
 * The six recognizers' jobs through the engine stand-in. Settings and getters are found by
 * reflection.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognizersTest {

    /**
     * Read once when the class loads; if mbengine.documents is unset, getProperty returns null and
     * new File(null) throws NullPointerException, so the class fails to initialize.
     */
    static final File DOCUMENTS = new File(System.getProperty("mbengine.documents"));

    /**
     * Keyed by exact runtime class, because recognize and document look it up with getClass(); a
     * class missing here gives a null name, and new File(DOCUMENTS, null) throws
     * NullPointerException.
     */
    private static final Map<Class<?>, String> DOCUMENT_OF = new HashMap<>();

    static {
        DOCUMENT_OF.put(SloveniaCombinedRecognizer.class, "slovenia-id.txt");
        DOCUMENT_OF.put(AustriaDlFrontRecognizer.class, "austria-dl.txt");
        DOCUMENT_OF.put(SwitzerlandIdBackRecognizer.class, "switzerland-id.txt");
        DOCUMENT_OF.put(CyprusOldIdBackRecognizer.class, "cyprus-old-id.txt");
        DOCUMENT_OF.put(KuwaitIdBackRecognizer.class, "kuwait-id.txt");
        DOCUMENT_OF.put(LegacyBlinkCardRecognizer.class, "payment-card.txt");
    }

    /**
     * Builds new instances on each call, so a test that needs two independent sets calls it twice;
     * consumeResultFrom's test relies on every class in the list being different.
     */
    private static List<Recognizer<?>> recognizers() {
        return Arrays.asList(new SloveniaCombinedRecognizer(), new AustriaDlFrontRecognizer(), new SwitzerlandIdBackRecognizer(),
                new CyprusOldIdBackRecognizer(), new KuwaitIdBackRecognizer(), new LegacyBlinkCardRecognizer());
    }

    @Test
    public void dpiSettersAcceptOnly100To400() throws Exception {
        for (Recognizer<?> recognizer : recognizers()) {
            // Every int setter that has a matching get method, sorted by name; assertFalse makes
            // sure each recognizer has at least one, and the test treats them all as dpi setters.
            List<Method[]> dpis = pairs(recognizer, int.class, "get");
            assertFalse(dpis.isEmpty());
            for (Method[] dpi : dpis) {
                // Both bounds are inclusive, so 100 and 400 must pass without throwing.
                dpi[0].invoke(recognizer, 100);
                dpi[0].invoke(recognizer, 400);
                // One step outside each bound, below and above.
                for (int wrong : new int[]{99, 401}) {
                    try {
                        dpi[0].invoke(recognizer, wrong);
                        fail(dpi[0].getName() + " accepted " + wrong);
                    } catch (InvocationTargetException e) {
                        // Method.invoke wraps whatever the setter throws in
                        // InvocationTargetException, so the setter's own exception is its cause.
                        assertTrue(e.getCause() instanceof IllegalArgumentException);
                    }
                }
            }
        }
    }

    @Test
    public void recognitionFillsTheResultFromThePreparedDocument() throws Exception {
        for (Recognizer<?> recognizer : recognizers()) {
            String name = recognizer.getClass().getSimpleName();
            // Turns on only the flags whose setter begins with setReturn or setEncode, so the
            // result carries the images and byte arrays that the getter loop below checks.
            for (Method[] flag : flags(recognizer)) {
                if (flag[0].getName().startsWith("setReturn") || flag[0].getName().startsWith("setEncode")) {
                    flag[0].invoke(recognizer, true);
                }
            }
            // Taken before recognition and checked again after it, so the test relies on the
            // recognizer filling this same result object.
            Recognizer.Result result = recognizer.getResult();
            assertEquals(Recognizer.Result.State.Empty, result.getResultState());
            // Legacy card and Slovenia combined results name their image getFullDocumentFrontImage
            // and the others getFullDocumentImage; before any recognition it must be null.
            assertNull(result.getClass().getMethod(name.startsWith("Legacy") || name.startsWith("Slovenia")
                    ? "getFullDocumentFrontImage" : "getFullDocumentImage").invoke(result));
            if (recognizer instanceof LegacyBlinkCardRecognizer) {
                assertNull(((LegacyBlinkCardRecognizer) recognizer).getResult().getIssuer());
            }
            // a document of another class is not read
            String other = name.startsWith("Kuwait") ? "cyprus-old-id.txt" : "kuwait-id.txt";
            assertFalse(DocumentEngine.recognize(recognizer, new File(DOCUMENTS, other)));
            // A failed read must leave the result Empty, so nothing is written on false.
            assertEquals(Recognizer.Result.State.Empty, result.getResultState());

            assertTrue(name, recognize(recognizer));
            assertEquals(Recognizer.Result.State.Valid, result.getResultState());
            Map<String, String> document = document(recognizer);
            int checked = 0;
            for (Method getter : result.getClass().getMethods()) {
                // Strips a leading get or is; when neither matched, key still equals the method
                // name and the method is skipped. Only no-argument getters declared on the result
                // class itself count, so methods from Object such as getClass are left out.
                String key = getter.getName().replaceFirst("^(get|is)", "");
                if (getter.getParameterCount() > 0 || key.equals(getter.getName()) || getter.getDeclaringClass() != result.getClass()) {
                    continue;
                }
                // Lowercases the first letter to match the document's keys, e.g. getDocumentNumber
                // becomes documentNumber.
                key = Character.toLowerCase(key.charAt(0)) + key.substring(1);
                Object value = getter.invoke(result);
                String expected = document.get(key);
                if (value instanceof String) {
                    assertEquals(name + "." + key, expected, value);
                } else if (value instanceof Date) {
                    assertEquals(name + "." + key, expected, ((Date) value).getOriginalDateString());
                    assertTrue(((Date) value).getYear() > 1900);
                } else if (value instanceof Image || getter.getReturnType() == Image.class) {
                    assertNotNull(name + "." + key, value);
                    // The document's value names the image file: face.ppm is expected to be 2
                    // pixels wide and every other image 4.
                    int width = expected.equals("face.ppm") ? 2 : 4;
                    assertEquals(width, ((Image) value).convertToBitmap().getWidth());
                } else if (value instanceof byte[]) {
                    // Byte arrays only need more than 100 bytes; their contents are not compared.
                    assertTrue(name + "." + key, ((byte[]) value).length > 100);
                } else if (expected != null) {
                    assertEquals(name + "." + key, Boolean.valueOf(expected), value);
                } else {
                    // Getters with neither a document entry nor a checked type are not counted.
                    continue;
                }
                checked++;
            }
            // At least three getters must have been compared, so a result whose getters all fall
            // through still fails.
            assertTrue(name + " checked " + checked, checked >= 3);
        }
        // Fresh recognizers with default settings, for the checks the generic loop can't make:
        // enums, match states and parsed date parts.
        SloveniaCombinedRecognizer slovenia = new SloveniaCombinedRecognizer();
        recognize(slovenia);
        assertSame(DataMatchState.Success, slovenia.getResult().getDocumentDataMatch());
        assertTrue(slovenia.getResult().isMrzVerified() && slovenia.getResult().isScanningFirstSideDone());
        // Day 12 and month 5 show that the date was parsed, not only kept as its original string.
        assertEquals(12, slovenia.getResult().getDateOfBirth().getDay());
        assertEquals(5, slovenia.getResult().getDateOfBirth().getMonth());
        LegacyBlinkCardRecognizer card = new LegacyBlinkCardRecognizer();
        recognize(card);
        assertSame(LegacyCardIssuer.Visa, card.getResult().getIssuer());
        assertSame(DataMatchState.Success, card.getResult().getDocumentDataMatch());
        assertEquals(2027, card.getResult().getValidThru().getYear());
        KuwaitIdBackRecognizer kuwait = new KuwaitIdBackRecognizer();
        recognize(kuwait);
        assertEquals("123456789", kuwait.getResult().getMrzResult().getDocumentNumber());
        assertTrue(kuwait.getResult().getMrzResult().isMrzParsed());
        kuwait.setReturnFullDocumentImage(true);
        recognize(kuwait);
        // The image is taken before consumeResultFrom empties the result from a fresh recognizer;
        // it must still be 4 pixels wide afterwards, so an image the caller holds stays readable
        // once the result is replaced.
        Image kept = kuwait.getResult().getFullDocumentImage();
        kuwait.consumeResultFrom(new KuwaitIdBackRecognizer());
        assertEquals(4, kept.convertToBitmap().getWidth());
    }

    @Test
    public void parcelRoundTripKeepsSettingsAndResults() throws Exception {
        for (Recognizer<?> recognizer : recognizers()) {
            // Sets the first boolean pair to true and the first int pair to 320, inside the
            // 100–400 range, so that the copy can be checked for both settings.
            Method[] flag = flags(recognizer).get(0);
            flag[0].invoke(recognizer, true);
            pairs(recognizer, int.class, "get").get(0)[0].invoke(recognizer, 320);
            recognize(recognizer);

            // The recognizer and, below, its result are each sent through a parcel; allStrings
            // compares every string getter, so a field lost in either round trip shows up.
            Recognizer<?> copy = (Recognizer<?>) throughParcel(recognizer);
            assertEquals(true, flag[1].invoke(copy));
            assertEquals(320, pairs(copy, int.class, "get").get(0)[1].invoke(copy));
            assertEquals(Recognizer.Result.State.Valid, copy.getResult().getResultState());
            assertEquals(allStrings(recognizer.getResult()), allStrings(copy.getResult()));

            Recognizer.Result result = (Recognizer.Result) throughParcel(recognizer.getResult());
            assertEquals(Recognizer.Result.State.Valid, result.getResultState());
            assertEquals(allStrings(recognizer.getResult()), allStrings(result));
        }
    }

    @Test
    public void cloneIsIndependentOfItsSource() throws Exception {
        for (Recognizer<?> recognizer : recognizers()) {
            Method[] flag = flags(recognizer).get(0);
            recognize(recognizer);
            // Clones the recognizer and, separately, its result, then changes the clone's flag and
            // empties the source, expecting neither change to reach the other.
            Recognizer<?> clone = (Recognizer<?>) recognizer.getClass().getMethod("clone").invoke(recognizer);
            Recognizer.Result resultClone = (Recognizer.Result) recognizer.getResult().getClass().getMethod("clone").invoke(recognizer.getResult());
            flag[0].invoke(clone, true);
            // The source's first flag is expected to be false, its default, after only the clone's
            // was set to true.
            assertEquals(false, flag[1].invoke(recognizer));
            assertEquals(Recognizer.Result.State.Valid, clone.getResult().getResultState());

            // Consuming from a new, unrecognized instance of the same class empties the source's
            // result while both clones stay Valid.
            recognizer.consumeResultFrom(recognizer.getClass().getConstructor().newInstance());
            assertEquals(Recognizer.Result.State.Empty, recognizer.getResult().getResultState());
            assertEquals(Recognizer.Result.State.Valid, clone.getResult().getResultState());
            assertEquals(Recognizer.Result.State.Valid, resultClone.getResultState());
        }
    }

    @Test
    public void consumeResultFromCopiesIgnoresItselfAndRejectsOtherTypes() throws Exception {
        // Two separate lists, so each target is a distinct object of the same class as its source.
        List<Recognizer<?>> sources = recognizers();
        List<Recognizer<?>> targets = recognizers();
        for (int i = 0; i < sources.size(); i++) {
            Recognizer<?> source = sources.get(i);
            Recognizer<?> target = targets.get(i);
            recognize(source);
            target.consumeResultFrom(source);
            assertEquals(Recognizer.Result.State.Valid, target.getResult().getResultState());
            String consumed = allStrings(target.getResult());
            assertEquals(allStrings(source.getResult()), consumed);
            // Consuming from itself must change nothing: the state and every string stay as they
            // were.
            target.consumeResultFrom(target);
            assertEquals(Recognizer.Result.State.Valid, target.getResult().getResultState());
            assertEquals(consumed, allStrings(target.getResult()));
            try {
                // (i + 1) % size picks the next recognizer and wraps the last back to the first,
                // e.g. with six recognizers index 5 gives 0; all six classes differ, so each pick
                // is another type.
                target.consumeResultFrom(sources.get((i + 1) % sources.size()));
                fail(target + " consumed another type");
            } catch (IllegalArgumentException e) {
                // The message names the target's simple class name, e.g. "Parameter type has to be
                // KuwaitIdBackRecognizer".
                assertEquals("Parameter type has to be " + target.getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Reads the document registered for the recognizer's class and returns DocumentEngine's
     * answer; the tests treat true as a filled result.
     */
    private static boolean recognize(Recognizer<?> recognizer) {
        return DocumentEngine.recognize(recognizer, new File(DOCUMENTS, DOCUMENT_OF.get(recognizer.getClass())));
    }

    /**
     * Parses key=value lines, skipping lines that start with # and lines whose = is missing or
     * first, since eq > 0 rejects an empty key. Only the first = splits, so values may contain =,
     * and a literal backslash-n becomes a newline, e.g. "fullName=A\nB" gives A, a newline, then
     * B. A repeated key keeps its last value.
     */
    private static Map<String, String> document(Recognizer<?> recognizer) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String line : Files.readAllLines(new File(DOCUMENTS, DOCUMENT_OF.get(recognizer.getClass())).toPath())) {
            int eq = line.indexOf('=');
            if (!line.startsWith("#") && eq > 0) {
                fields.put(line.substring(0, eq), line.substring(eq + 1).replace("\\n", "\n"));
            }
        }
        return fields;
    }

    /** Boolean setters with their getters ({@code should...} or {@code is...}), in name order. */
    private static List<Method[]> flags(Object recognizer) {
        // Should pairs come first, then is pairs, each group sorted by name, so get(0) is the
        // first should pair when there is one.
        List<Method[]> flags = pairs(recognizer, boolean.class, "should");
        flags.addAll(pairs(recognizer, boolean.class, "is"));
        return flags;
    }

    private static List<Method[]> pairs(Object recognizer, Class<?> type, String getterPrefix) {
        List<Method[]> pairs = new ArrayList<>();
        Method[] methods = recognizer.getClass().getMethods();
        // getMethods returns no fixed order, so sorting by name makes get(0) the same pair on
        // every run.
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method setter : methods) {
            // Only setters taking exactly one parameter of the given type; setX pairs with the
            // public getter named by the prefix plus X when it exists.
            if (setter.getName().startsWith("set") && Arrays.equals(setter.getParameterTypes(), new Class<?>[]{type})) {
                try {
                    pairs.add(new Method[]{setter, recognizer.getClass().getMethod(getterPrefix + setter.getName().substring(3))});
                } catch (NoSuchMethodException e) {
                    // a setter of another family of getters
                }
            }
        }
        return pairs;
    }

    private static String allStrings(Object result) throws Exception {
        StringBuilder text = new StringBuilder();
        // getDeclaredMethods takes only methods declared on the result class itself, in no set
        // order, so they are sorted by name to make the strings of two results comparable.
        Method[] methods = result.getClass().getDeclaredMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method getter : methods) {
            if (getter.getReturnType() == String.class && getter.getName().startsWith("get") && getter.getParameterCount() == 0) {
                // A null appends as "null", so every getter keeps its place between the |
                // separators.
                text.append(getter.invoke(result)).append('|');
            }
        }
        // Fails when every string getter returned an empty string; null values appear as text and
        // so don't count as empty.
        assertFalse(text.toString().replace("|", "").isEmpty());
        return text.toString();
    }

    /**
     * Writes the object, marshals it to bytes and reads them into a fresh parcel, so the copy is
     * rebuilt from bytes alone; setDataPosition(0) rewinds before reading.
     */
    private static Object throughParcel(Parcelable parcelable) throws Exception {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        // CREATOR is read as a public static field of the runtime class; getField also finds
        // public fields inherited from superclasses.
        Parcelable.Creator<?> creator = (Parcelable.Creator<?>) parcelable.getClass().getField("CREATOR").get(null);
        Object copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }
}
