/*
 * Runs recognizer bundles through ActivityRunner and ScanScreenActivity under Robolectric and
 * reads the results back with loadFromIntent. scan starts the screen from a host activity,
 * registers the screen for ActivityRunner's action so the intent resolves to it, creates the
 * screen with that intent and, on RESULT_OK, loads the returned intent into the bundle, which
 * fills the recognizer objects the test still holds. The document to read is passed through a
 * system property that tearDown clears after each test, and the cancel test sets none.
 */
package com.microblink.blinkid.uisettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.microblink.blinkid.entities.recognizers.Recognizer;
import com.microblink.blinkid.entities.recognizers.RecognizerBundle;
import com.microblink.blinkid.entities.recognizers.blinkbarcode.barcode.BarcodeRecognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.generic.AnonymizationMode;
import com.microblink.blinkid.entities.recognizers.blinkid.generic.BlinkIdRecognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.generic.classinfo.Type;
import com.microblink.blinkid.entities.recognizers.blinkid.mrtd.MrtdDocumentType;
import com.microblink.blinkid.entities.recognizers.blinkid.mrtd.MrzResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import stub.scanscreen.ScanScreenActivity;

/**
 * Bundles go through ActivityRunner, the scan screen stand-in and back through loadFromIntent.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanScreenTest {

    private static final File DOCUMENTS = new File(System.getProperty("mbengine.documents"));

    @After
    public void tearDown() {
        // Clearing the property after each test keeps one test's document from being read by a
        // later one, such as the cancel test, which sets none.
        System.clearProperty(ScanScreenActivity.DOCUMENT_PROPERTY);
    }

    /**
     * Returns the screen's result code; a null document leaves the property unset.
     */
    private static int scan(RecognizerBundle bundle, String document) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (document != null) {
            System.setProperty(ScanScreenActivity.DOCUMENT_PROPERTY, new File(DOCUMENTS, document).getPath());
        }
        // The request code 95 is checked below to reach the recorded start unchanged.
        ActivityRunner.startActivityForResult(host, 95, new DocumentUISettings(bundle));
        // Robolectric records the start instead of launching anything, so the screen is created by
        // hand below.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // the scan screen declared with ActivityRunner's action, as the hosting app's manifest does
        ComponentName screenName = new ComponentName(host, ScanScreenActivity.class);
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(screenName);
        IntentFilter filter = new IntentFilter(ActivityRunner.ACTION_SCAN);
        // CATEGORY_DEFAULT is needed because resolveActivity only matches activities whose filter
        // has the default category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(screenName, filter);
        // Confirms that the action plus setPackage from ActivityRunner resolve to the screen.
        assertEquals(screenName, started.intent.resolveActivity(host.getPackageManager()));
        assertEquals(95, started.requestCode);
        // Only onCreate runs; the screen must finish during it, and its result code and intent are
        // then read from its shadow.
        ScanScreenActivity screen = Robolectric.buildActivity(ScanScreenActivity.class, started.intent).create().get();
        assertTrue(screen.isFinishing());
        int resultCode = shadowOf(screen).getResultCode();
        // Only RESULT_OK loads the result intent, so a cancelled scan leaves the recognizers
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            bundle.loadFromIntent(shadowOf(screen).getResultIntent());
        }
        return resultCode;
    }

    /**
     * Turns anonymization off and the full document image on; the MyKad test reads both the text
     * fields and the image height.
     */
    private static BlinkIdRecognizer blinkId() {
        BlinkIdRecognizer recognizer = new BlinkIdRecognizer();
        recognizer.setAnonymizationMode(AnonymizationMode.None);
        recognizer.setReturnFullDocumentImage(true);
        return recognizer;
    }

    @Test
    public void myKadScanFillsTheBundlesRecognizer() {
        BlinkIdRecognizer recognizer = blinkId();
        assertEquals(Activity.RESULT_OK, scan(new RecognizerBundle(recognizer), "mykad.txt"));

        BlinkIdRecognizer.Result result = recognizer.getResult();
        assertSame(Recognizer.Result.State.Valid, result.getResultState());
        assertSame(Type.MyKad, result.getClassInfo().getType());
        assertEquals("900101-14-5678", result.getDocumentNumber());
        assertEquals("NUR AISYAH BINTI\nABDULLAH", result.getFullName());
        assertTrue(result.getAddress().contains("\n53100 KUALA LUMPUR\n"));
        assertEquals("01-01-1990", result.getDateOfBirth().getOriginalDateString());
        assertEquals("PEREMPUAN", result.getSex());
        // The MyKad's fields fill the result, while its MRZ result reports not parsed.
        assertFalse(result.getMrzResult().isMrzParsed());
        assertEquals(100, result.getFullDocumentImage().convertToBitmap().getHeight());
    }

    @Test
    public void passportScanGivesItsMrz() {
        BlinkIdRecognizer passport = blinkId();
        assertEquals(Activity.RESULT_OK, scan(new RecognizerBundle(passport), "passport.txt"));
        // The passport's class type stays None, yet its MRZ is parsed.
        assertSame(Type.None, passport.getResult().getClassInfo().getType());
        MrzResult mrz = passport.getResult().getMrzResult();
        assertTrue(mrz.isMrzParsed());
        // The document number keeps its trailing filler character as read.
        assertEquals("A1234567<", mrz.getDocumentNumber());
        assertEquals("SMITH", mrz.getPrimaryId());
        assertEquals("JOHN PAUL", mrz.getSecondaryId());
        assertEquals("M", mrz.getGender());
        assertEquals("GBR", mrz.getNationality());
        assertEquals("850315", mrz.getDateOfBirth().getOriginalDateString());
        // The two-digit year 85 in 850315 resolves to 1985.
        assertEquals(1985, mrz.getDateOfBirth().getYear());
        assertSame(MrtdDocumentType.MRTD_TYPE_PASSPORT, mrz.getDocumentType());
    }

    @Test
    public void simBarcodeScanFillsTheBarcodeRecognizer() {
        BarcodeRecognizer barcode = new BarcodeRecognizer();
        // Only Code 128 is turned on for this read.
        barcode.setScanCode128(true);
        assertEquals(Activity.RESULT_OK, scan(new RecognizerBundle(barcode), "sim-barcode.txt"));
        assertSame(Recognizer.Result.State.Valid, barcode.getResult().getResultState());
        assertEquals("8960012345678901234", barcode.getResult().getStringData());
    }

    @Test
    public void cancelledScanLeavesResultsEmpty() {
        BlinkIdRecognizer blinkId = blinkId();
        BarcodeRecognizer barcode = new BarcodeRecognizer();
        // Both recognizers share one bundle; with no document the screen returns RESULT_CANCELED,
        // and both results stay Empty.
        assertEquals(Activity.RESULT_CANCELED, scan(new RecognizerBundle(blinkId, barcode), null));
        assertSame(Recognizer.Result.State.Empty, blinkId.getResult().getResultState());
        assertSame(Recognizer.Result.State.Empty, barcode.getResult().getResultState());
    }
}
