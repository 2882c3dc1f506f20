/*
 * Drives ScanManager end to end for each document kind. scan() starts a scan from a Robolectric
 * host activity, passes the started intent and a prepared text document to FlowsTest.scanScreen,
 * loads the returned intent back into the same recognizer bundle, and hands that bundle to
 * handleResults. The handleResults callbacks fill a one-slot array and the image field. Documents
 * are either ready-made files in the folder named by the mbengine.documents property or temporary
 * key=value files written by document(), which always appends the document photo. Each test then
 * checks the DocumentSections accessor for its kind.
 */
package com.evvodex.ttdealersdk.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.evvodex.ttdealersdk.activity.FlowsTest;
import com.evvodex.ttdealersdk.document.DocumentSection;
import com.evvodex.ttdealersdk.document.DocumentSections;
import com.microblink.blinkid.entities.recognizers.RecognizerBundle;
import com.microblink.blinkid.uisettings.DocumentUISettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stub.scanscreen.ScanScreenActivity;

/**
 * handleResults on the results the scan screen stand-in gives for prepared documents.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanManagerTest {

    /**
     * This is read when the class loads. If mbengine.documents is unset, System.getProperty gives
     * null and the File constructor throws, so every test here needs the property set.
     */
    private static final File DOCUMENTS = new File(System.getProperty("mbengine.documents"));

    /**
     * Holds the photo bytes from onImage during the last scan. scan() resets it to null first, so
     * a scan that delivers no image leaves it null.
     */
    private byte[] image;

    @After
    public void tearDown() {
        // Runs after each test so that a document choice made through this property cannot carry
        // over into the next test in the same JVM.
        System.clearProperty(ScanScreenActivity.DOCUMENT_PROPERTY);
    }

    /** A prepared document of these lines, with the document photo. */
    private static String document(String... lines) throws Exception {
        // Each key=value pair goes on its own line. A \\n inside a value is written as a backslash
        // and an n, not as a line break, so a multi-line value still occupies one line of the
        // file.
        File file = File.createTempFile("document", ".txt");
        // The file must outlive this method, because the scan screen reads the returned path
        // later.
        file.deleteOnExit();
        String text = String.join("\n", lines) + "\nfullDocumentImage=" + new File(DOCUMENTS, "document-photo.ppm");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** Scans the document with the bundle through ScanManager and the scan screen, then handles the results. */
    private DocumentSections scan(RecognizerBundle bundle, String document) {
        // A bare Activity is the caller, so startScan's request for a result lands in its shadow,
        // where the next lines pick it up.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScanManager.getInstance().startScan(host, new DocumentUISettings(bundle), 95);
        // This works only after startScan has run; otherwise there is no started intent to fetch.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        ScanScreenActivity screen = FlowsTest.scanScreen(host, started, document);
        // The finished screen's result intent carries the recognizers' results. Loading it into
        // the same bundle object is what gives handleResults something to read.
        bundle.loadFromIntent(shadowOf(screen).getResultIntent());
        // A one-element array is used because the anonymous callback can only write to effectively
        // final locals.
        final DocumentSections[] sections = new DocumentSections[1];
        image = null;
        ScanManager.getInstance().handleResults(bundle, new ScanCallback() {
            @Override
            public void onCardData(DocumentSections entity) {
                sections[0] = entity;
            }

            @Override
            public void onImage(byte[] bytes) {
                image = bytes;
            }
        });
        // This runs main-looper work due within one simulated second. The callbacks are read only
        // afterwards, so a result posted to the looper is not missed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This is null when onCardData was never called.
        return sections[0];
    }

    /**
     * Every test except the MyKad file and the SIM barcode scans with the full ID bundle.
     */
    private DocumentSections scanId(String document) {
        return scan(ScanManager.getInstance().createFullIdBundle(), document);
    }

    private static String prepared(String name) {
        return new File(DOCUMENTS, name).getPath();
    }

    /**
     * These are the four fields checked for every kind. Dates are expected as yyyy-MM-dd and
     * gender as FEMALE or MALE, whatever form the source used.
     */
    private static void assertSection(DocumentSection section, DocumentType type, String fullName, String gender, String dateOfBirth) {
        assertEquals(type, section.documentType());
        assertEquals(fullName, section.fullName());
        assertEquals(gender, section.gender());
        assertEquals(dateOfBirth, section.dateOfBirth());
    }

    @Test
    public void myKadAndMyPrGiveTheirIcDetailsAndAddress() throws Exception {
        DocumentSection myKad = scan(ScanManager.getInstance().createBasicIdBundle(), prepared("mykad.txt")).myKad();
        assertSection(myKad, DocumentType.MYKAD, "NUR AISYAH BINTI ABDULLAH", "FEMALE", "1990-01-01");
        // The IC number is expected as digits only, with no dashes.
        assertEquals("900101145678", myKad.icNumber());
        assertEquals("53100", myKad.postcode());
        // The expected address keeps a trailing space: the postcode line is cut off, but the space
        // that replaced the line break stays.
        assertEquals("NO 12 JALAN MERDEKA TAMAN MELATI ", myKad.address());
        assertTrue(image.length > 0);

        // The double space and the \\n in fullName are both expected to become single spaces.
        // documentNumber 850607-10-5671 gives the IC number 850607105671 and the birth date
        // 1985-06-07 from its first six digits.
        DocumentSections myPr = scanId(document("documentClass=MyPR", "fullName=TAN  WEI\\nMING",
                "documentNumber=850607-10-5671", "address=LOT 5 JALAN IPOH\\n5O0B0 KUALA LUMPUR"));
        // A MyPR result must not also fill the myKad slot.
        assertNull(myPr.myKad());
        assertSection(myPr.myPr(), DocumentType.MYPR, "TAN WEI MING", "MALE", "1985-06-07");
        assertEquals("850607105671", myPr.myPr().icNumber());
        // Worked example: the postcode line reads 5O0B0, and the expected postcode is 50080, with
        // O taken as 0 and B as 8.
        assertEquals("50080", myPr.myPr().postcode());
        assertEquals("LOT 5 JALAN IPOH ", myPr.myPr().address());
    }

    @Test
    public void iKadAndMyTenteraGiveTheirNumbers() throws Exception {
        // The date 12/05/1995 is read day first and expected as 1995-05-12. The << filler is
        // stripped from IK12345<<, and the lower-case nationality is expected capitalised as
        // Indonesia.
        DocumentSection iKad = scanId(document("documentClass=iKAD", "fullName=SITI RAHMA", "documentNumber=IK12345<<",
                "nationality=indonesia", "sex=F", "dateOfBirth=12/05/1995", "address=BLOK A\\n43000 KAJANG")).iKad();
        assertSection(iKad, DocumentType.IKAD, "SITI RAHMA", "FEMALE", "1995-05-12");
        assertEquals("IK12345", iKad.documentNumber());
        assertEquals("Indonesia", iKad.nationality());
        assertEquals("43000", iKad.postcode());

        DocumentSection army = scanId(document("documentClass=MyTentera", "fullName=AHMAD BIN ALI",
                "documentNumber=880315-14-1235", "personalIdNumber=T-123456", "address=KEM SUNGAI BESI\\n57000 KL")).myTentera();
        // The MyTentera class maps to DocumentType.ARMY_ID.
        assertSection(army, DocumentType.ARMY_ID, "AHMAD BIN ALI", "MALE", "1988-03-15");
        // T-123456 is expected without its dash.
        assertEquals("T123456", army.personalIdNumber());
        assertEquals("880315141235", army.icNumber());
    }

    @Test
    public void passportImm13AndVisaMrz() throws Exception {
        DocumentSection passport = scanId(prepared("passport.txt")).passport();
        assertSection(passport, DocumentType.PASSPORT, "John Paul Smith", "MALE", "1985-03-15");
        assertEquals("A1234567", passport.documentNumber());
        assertEquals("United Kingdom", passport.nationality());
        assertEquals("GBR", passport.nationalityCode());

        DocumentSection imm13 = scanId(prepared("imm13.txt")).imm13();
        assertSection(imm13, DocumentType.IMM13, "Mohammed Rafiq", "MALE", "1992-07-04");

        // A visa is read from MRZ fields. primaryId LI and secondaryId WEI give Wei Li, with the
        // given name first in title case. The date 000229 is expected as 2000-02-29, so the year
        // 00 lands in 2000, a leap year.
        DocumentSection visa = scanId(document("documentClass=Visa", "mrz.documentType=MRTD_TYPE_VISA",
                "mrz.documentNumber=E12345678", "mrz.primaryId=LI", "mrz.secondaryId=WEI", "mrz.gender=F",
                "mrz.nationality=CHN", "mrz.dateOfBirth=000229")).imm13();
        // The visa fills the imm13 slot and carries DocumentType.IMM13.
        assertSection(visa, DocumentType.IMM13, "Wei Li", "FEMALE", "2000-02-29");
        // The visa's nationality stays the code CHN, whereas the passport expects the name United
        // Kingdom with GBR in nationalityCode.
        assertEquals("CHN", visa.nationality());
    }

    @Test
    public void simBarcodeKeepsItsText() {
        DocumentSections sections = scan(ScanManager.getInstance().createBarcodeBundle(), prepared("sim-barcode.txt"));
        assertEquals(DocumentType.BARCODE, sections.barcode().documentType());
        assertEquals("8960012345678901234", sections.barcode().barcodeText());
        // A barcode scan delivers no image, so the field keeps the null that scan() set.
        assertNull(image);
    }

    @Test
    public void invalidIcNumberShowsTheReadError() throws Exception {
        // The digits after 90 give month 13, so the IC number cannot hold a valid birth date.
        DocumentSections sections = scanId(document("documentClass=MyKad", "fullName=NUR AISYAH",
                "documentNumber=901301-14-5678", "address=JALAN 1\\n53100 KL"));
        // A section is still returned, but it has no document type.
        assertNull(sections.myKad().documentType());
        // shown before the progress dialog of handleResults
        TextView message = ShadowDialog.getShownDialogs().get(0).findViewById(android.R.id.message);
        assertEquals("Unable to read card data, please try again.", message.getText().toString());
    }
}
