/*
 * Drives SIM registration, SIM replacement and port-in in Robolectric, from PermissionActivity's
 * document dialogs to the result it hands the host. The server StandInServer starts answers over
 * the JDK proxy. ScanScreenActivity answers each scan by reading a text document from the
 * mbengine.documents folder, and offline cases remove the active network. A test calls startForm
 * or startBehindGate first, because finishFlow relays the form's result through the permission and
 * formStart fields those set. scan and scanDocumentAndSim must follow the order in which the form
 * starts its scans. CardReaderTest reuses idle and choose.
 */
package com.evvodex.ttdealersdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.widget.Toolbar;

import com.evvodex.ttdealersdk.R;
import com.evvodex.ttdealersdk.StandInServer;
import com.evvodex.ttdealersdk.entity.request.PortInEntity;
import com.evvodex.ttdealersdk.entity.request.SIMRegistrationEntity;
import com.evvodex.ttdealersdk.entity.request.SIMReplacementEntity;
import com.evvodex.ttdealersdk.task.TaskSqlHandler;
import com.evvodex.ttdealersdk.state.DocumentIntentHolder;
import com.evvodex.ttdealersdk.type.RegistrationMode;
import com.evvodex.ttdealersdk.util.Constant;
import com.microblink.blinkid.uisettings.ActivityRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import stub.scanscreen.ScanScreenActivity;

/**
 * The three flows from PermissionActivity to the result the host gets, with the scan screen and
 * dealer server stand-ins, starting behind the licence gate.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowsTest {

    /**
     * Read when the class loads, so the property must be set for the test JVM; without it new File
     * gets a null path and the class fails to load.
     */
    static final File DOCUMENTS = new File(System.getProperty("mbengine.documents"));

    /**
     * Set by startBehindGate and startForm, and read by finishFlow, so a test must start its form
     * through them.
     */
    PermissionActivity permission;
    ShadowActivity.IntentForResult formStart;

    @Before
    public void setUp() throws Exception {
        DocumentIntentHolder.initInstance();
        StandInServer.start();
    }

    @After
    public void tearDown() {
        // stop restores the proxy properties that start replaced. The document property is cleared
        // so each scan sets its own.
        StandInServer.stop();
        System.clearProperty(ScanScreenActivity.DOCUMENT_PROPERTY);
    }

    /**
     * Runs the main-looper tasks due now without moving the clock. Delayed work needs idleFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void choose(int row) {
        // Always the newest dialog, so each choose acts on the list the previous step opened.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // getView builds a row because performItemClick needs a view. The position is also passed
        // as the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    /** What simRegister / simReplacement / portIn do after `if (isInit)`, with permissions granted. */
    PermissionActivity startBehindGate(RegistrationMode mode) {
        // With all three permissions granted, PermissionActivity goes straight to the document
        // list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DocumentIntentHolder.getInstance().getDocumentIntent()
                .setPartnerDealerCode("D1001")
                .setServiceCategories(mode);
        // setup() runs create, start and resume, which opens the first dialog.
        return permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
    }

    /** Picks the document row (and the camera for MyKad) and starts the form PermissionActivity asks for. */
    <T extends Activity> T startForm(RegistrationMode mode, int row, Class<T> form) {
        startBehindGate(mode);
        choose(row);
        // Only row 0, MyKad, asks how to read it. Row 1 of that list is the camera, and row 0 is
        // the card reader used in CardReaderTest.
        if (row == 0) {
            choose(1);
        }
        // The request code and class are checked, then the form is built from this same intent, so
        // it gets the extras PermissionActivity put in.
        formStart = shadowOf(permission).getNextStartedActivityForResult();
        assertEquals(40636, formStart.requestCode);
        assertEquals(form.getName(), formStart.intent.getComponent().getClassName());
        return Robolectric.buildActivity(form, formStart.intent).setup().get();
    }

    /** Hands the host's pending scan to the scan screen stand-in reading this document, and its result back. */
    static void scan(Activity host, String document) {
        // get consumes the pending start, so the next call sees only starts made after this one.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        ScanScreenActivity screen = scanScreen(host, started, new File(DOCUMENTS, document).getPath());
        // The screen's result code and intent come back to the host as if returned by the activity
        // it started.
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // handleResults holds its progress dialog for a second before it answers
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The scan screen stand-in, declared for the scan action and reached by the started intent, reading this document. */
    public static ScanScreenActivity scanScreen(Activity host, ShadowActivity.IntentForResult started, String documentPath) {
        // Registers the screen with an ACTION_SCAN filter. The DEFAULT category is needed for an
        // implicit start to match, and the assertion proves the host's intent resolves to this
        // screen.
        ComponentName screenName = new ComponentName(host, ScanScreenActivity.class);
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(screenName);
        IntentFilter filter = new IntentFilter(ActivityRunner.ACTION_SCAN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(screenName, filter);
        assertEquals(screenName, started.intent.resolveActivity(host.getPackageManager()));
        // Set before create(), the only lifecycle step run. The result read right after is
        // whatever the screen set while creating.
        System.setProperty(ScanScreenActivity.DOCUMENT_PROPERTY, documentPath);
        // A copy, so the screen cannot change the intent later passed to receiveResult.
        return Robolectric.buildActivity(ScanScreenActivity.class, new Intent(started.intent)).create().get();
    }

    /** Scans the document, lets the server judge it, then scans the free SIM's barcode. */
    static void scanDocumentAndSim(Activity form, String document) throws Exception {
        scan(form, document);
        // peek, not get, so the SIM scan's start stays queued for the next scan. The form starts
        // it only after the server's answer, which comes from another thread, so idleUntil keeps
        // looping.
        StandInServer.idleUntil(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        scan(form, "sim-free.txt");
    }

    /** Returns the form's result to PermissionActivity, which hands it on to the host. */
    ShadowActivity finishFlow(Activity form) throws Exception {
        // The form finishes only after its submit completes, so this waits with the clock moving
        // instead of idling once.
        StandInServer.idleUntil(form::isFinishing);
        // formStart.intent is the start PermissionActivity made, so the result reaches its handler
        // for that request.
        shadowOf(permission).receiveResult(formStart.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(permission.isFinishing());
        return shadowOf(permission);
    }

    static void offline() {
        // With no active network, the offline tests end with OFFLINE_SERVICE and a queued task
        // instead of a server call.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The address and contact fields that no scanned document fills. */
    static void fillRegistrationAddress(SIMRegistrationAutoActivity form) {
        // Valid values, so any refusal a test sees comes from the one field it changes.
        form.addressField.setText("NO 3 JALAN AMAN");
        form.postcodeField.setText("50450");
        form.stateField.setText("SELANGOR");
        form.cityField.setText("SHAH ALAM");
    }

    /** The text of the snackbar just shown; then lets it go. */
    static String snackbar(Activity activity) {
        // Idles so a pending snackbar is shown before the view tree is searched.
        idle();
        TextView text = lastSnackbarText(activity.getWindow().getDecorView());
        // Ten seconds lets the snackbar time out, so a later call cannot find this one again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return text == null ? null : text.getText().toString();
    }

    private static TextView lastSnackbarText(View view) {
        // Depth-first: a match found later in the tree replaces an earlier one, so the last
        // snackbar added wins. Returns null if there is none.
        TextView found = view.getId() == com.google.android.material.R.id.snackbar_text ? (TextView) view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView child = lastSnackbarText(((ViewGroup) view).getChildAt(i));
            found = child != null ? child : found;
        }
        return found;
    }

    /** Sets the field wrong, taps next and returns the snackbar; the field gets its value back. */
    static String refusal(Activity form, View next, EditText field, String wrong) {
        // Only the click sees the wrong value. The right one goes back before the snackbar is
        // read, so the next refusal starts from an otherwise valid form.
        String right = field.getText().toString();
        field.setText(wrong);
        next.performClick();
        field.setText(right);
        return snackbar(form);
    }

    @Test
    public void replacementOfAMyKadHoldersSimOnline() throws Exception {
        SIMReplacementAutoActivity form = startForm(RegistrationMode.SIM_REPLACEMENT_AUTO, 0, SIMReplacementAutoActivity.class);
        // The server judges the MyKad between the two scans, and only then are the fields filled
        // and locked.
        scanDocumentAndSim(form, "mykad.txt");
        assertEquals("NUR AISYAH BINTI ABDULLAH", form.fullNameField.getText().toString());
        assertEquals("900101145678", form.nircField.getText().toString());
        assertEquals("00000001", form.last8DigitField.getText().toString());
        assertNotNull(form.identityPhoto);
        // filled once the server has judged the document, and locked then
        assertFalse(form.fullNameField.isEnabled());
        assertFalse(form.nircField.isEnabled());

        // The phone number is the last field left empty. next then submits online.
        form.phoneField.setText("0123000006");
        form.nextButton.performClick();
        ShadowActivity host = finishFlow(form);
        assertEquals(Constant.ResultCode.SUCCESSFUL, host.getResultCode());
        // The entity sent comes back to the host in OBJECT_RETURN.
        SIMReplacementEntity sent = (SIMReplacementEntity) host.getResultIntent()
                .getSerializableExtra(Constant.Key.Intent.OBJECT_RETURN);
        assertEquals("900101145678", sent.getNIRC());
    }

    @Test
    public void registrationWithAPassportOnlineGetsTheNewNumber() throws Exception {
        SIMRegistrationAutoActivity form = startForm(RegistrationMode.SIM_REG_AUTO, 1, SIMRegistrationAutoActivity.class);
        scanDocumentAndSim(form, "passport.txt");
        assertEquals("John Paul Smith", form.fullNameField.getText().toString());
        assertEquals("A1234567", form.passportField.getText().toString());
        assertEquals("1985-03-15", form.dobField.getText().toString());
        assertEquals("United Kingdom", form.nationalityField.getText().toString());
        assertTrue(form.maleButton.isChecked());
        assertEquals("00000001", form.last8DigitField.getText().toString());

        fillRegistrationAddress(form);
        // OKU: refused without its photos, then the camera's card (Type 3) and national ID (Type 4)
        form.okuCheckBox.setChecked(true);
        form.nextButton.performClick();
        assertEquals("Form cannot submit without OKU photos, please retake.", snackbar(form));
        // After the refusal the form starts the OKU camera: first Type 3, and once that answers,
        // Type 4. Each start is taken in that order and answered with a one-byte ImageBuffer.
        for (int type = 3; type <= 4; type++) {
            ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
            assertEquals(Constant.RequestCode.OKU_REQUEST_CODE, camera.requestCode);
            assertEquals(type, camera.intent.getIntExtra("Type", 0));
            shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent(camera.intent).putExtra("ImageBuffer", new byte[] {1}));
        }
        form.nextButton.performClick();
        ShadowActivity host = finishFlow(form);
        assertEquals(Constant.ResultCode.SUCCESSFUL, host.getResultCode());
        // The number the server gives comes back to the host in the msisdn extra.
        assertEquals("123000001", host.getResultIntent().getStringExtra("msisdn"));
    }

    @Test
    public void portInWithAnImm13Online() throws Exception {
        // Row 4 is not MyKad, so startForm picks no reading method.
        PortInAutoActivity form = startForm(RegistrationMode.PORT_IN_AUTO, 4, PortInAutoActivity.class);
        // IMM13 fills the form without the server check, then asks for the SIM
        scan(form, "imm13.txt");
        scan(form, "sim-free.txt");
        assertEquals("Mohammed Rafiq", form.fullNameField.getText().toString());
        assertEquals("IM1234567", form.passportField.getText().toString());

        fillRegistrationAddress(form);
        form.portInNumberField.setText("0198765432");
        form.providerField.setText("OTHER MOBILE");
        // A five-digit port-in number is refused with the mobile-number error before the valid one
        // is submitted.
        assertEquals(form.getString(R.string.error_incorrect_mobile_number),
                refusal(form, form.nextButton, form.portInNumberField, "12345"));
        form.nextButton.performClick();
        ShadowActivity host = finishFlow(form);
        assertEquals(Constant.ResultCode.SUCCESSFUL, host.getResultCode());
        PortInEntity sent = (PortInEntity) host.getResultIntent().getSerializableExtra(Constant.Key.Intent.OBJECT_RETURN);
        assertEquals("0198765432", sent.getPortInNumber());
    }

    @Test
    public void offlineRegistrationIsQueuedWithTheHerogoBody() throws Exception {
        // applyHerogoDetails behind the gate stores it on the shared document intent
        DocumentIntentHolder.getInstance().getDocumentIntent().setHerogoValidateIccidReqBody("{\"iccid\":\"8960101200000001\"}");
        // Offline before the form starts, so the whole flow, the scans included, runs without a
        // network.
        offline();
        SIMRegistrationAutoActivity form = startForm(RegistrationMode.SIM_REG_AUTO, 0, SIMRegistrationAutoActivity.class);
        scan(form, "mykad.txt");
        scan(form, "sim-free.txt");
        assertEquals("900101145678", form.nircField.getText().toString());
        assertTrue(form.femaleButton.isChecked());
        // Offline, the MyKad scan alone fills gender, birth date, postcode and nationality. The
        // test only adds state and city.
        assertEquals("1990-01-01", form.dobField.getText().toString());
        assertEquals("53100", form.postcodeField.getText().toString());
        assertEquals("MALAYSIA", form.nationalityField.getText().toString());

        form.stateField.setText("SELANGOR");
        form.cityField.setText("SHAH ALAM");
        form.nextButton.performClick();
        ShadowActivity host = finishFlow(form);
        assertEquals(Constant.ResultCode.OFFLINE_SERVICE, host.getResultCode());
        SIMRegistrationEntity queued = (SIMRegistrationEntity) host.getResultIntent()
                .getSerializableExtra(Constant.Key.Intent.OBJECT_RETURN);
        // The queued entity's JSON for the values given must carry the herogo body exactly as it
        // was stored.
        String herogo = new JSONObject(queued.getJSON("89601012", "D1001")).getString("herogoValidateIccidReqBody");
        assertEquals("{\"iccid\":\"8960101200000001\"}", herogo);
        // The queued task keeps the full SIM number read from sim-free.txt.
        assertEquals("8960101200000001", new TaskSqlHandler(form).getAllTasks().get(0).getSimNo());
    }

    @Test
    public void eachFormRefusesOneMistakeWithASnackbarAndNoSubmit() throws Exception {
        // Offline, so no server answer arrives while the refusals are checked.
        offline();
        SIMReplacementAutoActivity replacement = startForm(RegistrationMode.SIM_REPLACEMENT_AUTO, 0, SIMReplacementAutoActivity.class);
        scan(replacement, "mykad.txt");
        scan(replacement, "sim-free.txt");
        replacement.phoneField.setText("0123000006");
        String notCorrect = replacement.getString(R.string.snackbar_something_not_correct);
        String empty = replacement.getString(R.string.snackbar_empty_field);
        Button next = replacement.nextButton;
        // An empty name, seven of eight last digits, an 11-digit NRIC and an email without a
        // domain are each refused on their own, with every other field valid.
        assertEquals(empty, refusal(replacement, next, replacement.fullNameField, ""));
        assertEquals(notCorrect, refusal(replacement, next, replacement.last8DigitField, "0000001"));
        assertEquals(notCorrect, refusal(replacement, next, replacement.nircField, "90010114567"));
        assertEquals(notCorrect, refusal(replacement, next, replacement.emailField, "aisyah@"));
        // The photo is removed only for this click, then put back for the checks that follow.
        byte[] photo = replacement.identityPhoto;
        replacement.identityPhoto = null;
        next.performClick();
        assertEquals("Form cannot submit without identity photo, please retake.", snackbar(replacement));
        replacement.identityPhoto = photo;

        // a partial last-8 entry losing focus shakes the last-8 field itself
        replacement.last8DigitField.setText("0000001");
        // Calls the listener directly with hasFocus false, as a focus loss would.
        replacement.last8DigitField.getOnFocusChangeListener().onFocusChange(replacement.last8DigitField, false);
        // The shake moved the last-8 field and left the NRIC field where it was.
        assertEquals(75f, replacement.last8DigitField.getTranslationX(), 0f);
        assertTrue(replacement.nircField.getTranslationX() < 1f);
        assertEquals(replacement.getString(R.string.snackbar_wrong_sim_num), snackbar(replacement));
        // None of the refusals finished the form.
        assertFalse(replacement.isFinishing());

        SIMRegistrationAutoActivity registration = startForm(RegistrationMode.SIM_REG_AUTO, 0, SIMRegistrationAutoActivity.class);
        scan(registration, "mykad.txt");
        scan(registration, "sim-free.txt");
        fillRegistrationAddress(registration);
        next = registration.nextButton;
        assertEquals(empty, refusal(registration, next, registration.fullNameField, ""));
        assertEquals(notCorrect, refusal(registration, next, registration.last8DigitField, "0000001"));
        assertEquals(notCorrect, refusal(registration, next, registration.nircField, "90010114567"));
        assertEquals(notCorrect, refusal(registration, next, registration.emailField, "aisyah@"));
        registration.identityPhoto = null;
        next.performClick();
        assertEquals("Form cannot submit without identity photo, please retake.", snackbar(registration));
        assertFalse(registration.isFinishing());
        // Nothing was queued, so no refusal reached the offline submit.
        assertTrue(new TaskSqlHandler(registration).getAllTasks().isEmpty());
    }

    @Test
    public void rescanMenuScansTheDocumentOrTheSimAgain() throws Exception {
        offline();
        SIMReplacementAutoActivity form = startForm(RegistrationMode.SIM_REPLACEMENT_AUTO, 0, SIMReplacementAutoActivity.class);
        scan(form, "mykad.txt");
        scan(form, "sim-free.txt");
        // The name is cleared so the assertion after the rescan shows it was refilled.
        form.fullNameField.setText(null);

        Toolbar toolbar = form.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_rescan, 0);
        // Row 0 of the rescan menu restarts the document scan. Its request code is checked with
        // peek before scan consumes the start.
        choose(0);
        assertEquals(95, shadowOf(form).peekNextStartedActivityForResult().requestCode);
        scan(form, "mykad.txt");
        assertEquals("NUR AISYAH BINTI ABDULLAH", form.fullNameField.getText().toString());
        // a rescan does not chain into the SIM scan again
        assertNull(shadowOf(form).peekNextStartedActivityForResult());

        toolbar.getMenu().performIdentifierAction(R.id.menu_rescan, 0);
        choose(1);
        assertEquals(96, shadowOf(form).peekNextStartedActivityForResult().requestCode);
        // Cancels the form's hint timer so it does not keep running once the test ends.
        form.hintTimer.cancel();
    }

    @Test
    public void cancellingTheFirstScanEndsTheFlowAsAUserCancel() throws Exception {
        // Row 1 is not MyKad, so the form's first start is its scan.
        SIMReplacementAutoActivity form = startForm(RegistrationMode.SIM_REPLACEMENT_AUTO, 1, SIMReplacementAutoActivity.class);
        ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
        // The scan comes back cancelled with no data.
        shadowOf(form).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Constant.ResultCode.USER_CANCELLED, finishFlow(form).getResultCode());
    }

    @Test
    public void deniedPermissionsShowTheExplanationWhoseOkEndsIt() {
        // No permissions are granted, so the activity asks for them as it starts.
        DocumentIntentHolder.getInstance().getDocumentIntent().setServiceCategories(RegistrationMode.SIM_REG_AUTO);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The request is answered with three denials.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Request Permission", ((TextView) explanation.findViewById(R.id.alertTitle)).getText().toString());
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOrCancelInPermissionActivitysDialogsIsAUserCancel() {
        // Step 0 uses the first list's negative button and step 1 the MyKad method list's. Step 2
        // cancels that list as back would. Each must end as a user cancel.
        for (int step = 0; step < 3; step++) {
            PermissionActivity activity = startBehindGate(RegistrationMode.SIM_REPLACEMENT_AUTO);
            if (step > 0) {
                choose(0);
            }
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (step < 2) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            } else {
                dialog.cancel();
            }
            idle();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
            assertEquals(activity.getString(R.string.action_user_cancel),
                    shadowOf(activity).getResultIntent().getStringExtra(Constant.Key.Intent.ERROR_DESCRIPTION));
        }
    }
}
