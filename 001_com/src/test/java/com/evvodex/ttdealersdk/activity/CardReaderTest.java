/*
 * Drives PermissionActivity's card-reader path in Robolectric with the CardReader device: the
 * activity is handed to CardReader, attach and detach broadcasts reach UsbPermissionHelper's
 * receiver, and the helper's reading thread feeds the SIM replacement form. The card's name and IC
 * come from system properties set before each test. finishCardRead joins the reading thread before
 * the posted result is run. Static flags of PermissionActivity and UsbPermissionHelper are reset
 * afterwards, since they outlive any one activity.
 */
package com.evvodex.ttdealersdk.activity;

import static com.evvodex.ttdealersdk.activity.FlowsTest.choose;
import static com.evvodex.ttdealersdk.activity.FlowsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evvodex.ttdealersdk.R;
import com.evvodex.ttdealersdk.state.DocumentIntentHolder;
import com.evvodex.ttdealersdk.type.RegistrationMode;
import com.evvodex.ttdealersdk.util.Constant;
import com.evvodex.ttdealersdk.util.UsbPermissionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.cardreader.CardReader;

/**
 * The USB MyKad card-reader path of a SIM replacement, with the reader stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CardReaderTest {

    /**
     * Given to CardReader through system properties and expected back, unchanged, in the locked
     * form fields.
     */
    private static final String NAME = "NUR AISYAH BINTI ABDUL RAHMAN";
    private static final String IC = "900214105566";

    @Before
    public void setUp() {
        // Set before any activity exists, because the card is read later on the helper's thread
        // after attach.
        System.setProperty(CardReader.NAME_PROPERTY, NAME);
        System.setProperty(CardReader.IC_PROPERTY, IC);
        // A fresh shared document intent, so one test's mode and dealer code cannot leak into the
        // next.
        DocumentIntentHolder.initInstance();
        Application app = RuntimeEnvironment.getApplication();
        // Granting these first keeps PermissionActivity from asking, so its first dialog is the
        // document list.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        System.clearProperty(CardReader.NAME_PROPERTY);
        System.clearProperty(CardReader.IC_PROPERTY);
        // Both are static and would carry reader mode or a pending wait into the next test.
        PermissionActivity.cardReaderMode = false;
        UsbPermissionHelper.waitingForCard = false;
    }

    /**
     * Behind the licence gate, as simReplacement does after `if (isInit)`; then MyKad and "card
     * reader" are chosen with no reader attached.
     */
    private PermissionActivity waitForReader() {
        PermissionActivity activity = replacementHost();
        // Row 0 of the first list is MyKad and row 0 of the second is the card reader. With no
        // reader attached, this leaves cardReaderDialog open.
        choose(0);
        choose(0);
        return activity;
    }

    private static PermissionActivity replacementHost() {
        DocumentIntentHolder.getInstance().getDocumentIntent()
                .setPartnerDealerCode("D1001")
                .setServiceCategories(RegistrationMode.SIM_REPLACEMENT_AUTO);
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class));
        // CardReader gets the activity before setup() runs its create, start and resume steps.
        CardReader.connectHost(controller.get());
        return controller.setup().get();
    }

    /**
     * Lets the helper's reading thread finish, then runs what it posted to the main thread.
     */
    private static void finishCardRead() throws InterruptedException {
        // Matched by the name readCard gives its thread, and each match is joined for at most 10
        // seconds. If no reading thread runs, nothing is joined.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("mykad-reader".equals(thread.getName())) {
                thread.join(10000);
            }
        }
        // The result was posted to the main looper, so it only runs once the looper is idled.
        idle();
    }

    @Test
    public void cancellingTheWaitForAReaderEndsWithUserCancel() {
        PermissionActivity activity = waitForReader();
        AlertDialog waiting = PermissionActivity.cardReaderDialog;
        assertEquals(activity.getString(R.string.insert_card_reader),
                ((TextView) waiting.findViewById(android.R.id.message)).getText().toString());
        // Idling first shows the dialog neither closes nor finishes the activity on its own.
        idle();
        assertTrue(waiting.isShowing());
        assertFalse(activity.isFinishing());

        // The positive button of the wait dialog is the way out. The activity must then end with
        // RESULT_FIRST_USER and the user-cancel description.
        waiting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.action_user_cancel),
                shadowOf(activity).getResultIntent().getStringExtra(Constant.Key.Intent.ERROR_DESCRIPTION));
    }

    @Test
    public void attachedReaderIsGrantedAndItsCardFillsTheLockedReplacementForm() throws Exception {
        PermissionActivity activity = waitForReader();
        AlertDialog waiting = PermissionActivity.cardReaderDialog;
        // attach only queues the broadcast. idle delivers it, and because waitingForCard was set,
        // the grant also dismisses the dialog.
        UsbDevice reader = CardReader.attach(activity);
        idle();
        assertTrue(activity.getSystemService(UsbManager.class).hasPermission(reader));
        assertTrue(PermissionActivity.cardReaderMode);
        assertFalse(waiting.isShowing());

        // Without this join the started activity could be checked before the reading thread has
        // posted its section.
        finishCardRead();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started: the card was not read", next);
        assertEquals(SIMReplacementAutoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("useCardReader", false));
        SIMReplacementAutoActivity form = Robolectric.buildActivity(SIMReplacementAutoActivity.class, next).setup().get();
        EditText name = form.findViewById(R.id.replace_etFullName);
        EditText nric = form.findViewById(R.id.replace_etNIRC);
        assertEquals(NAME, name.getText().toString());
        assertEquals(IC, nric.getText().toString());
        // Values read from the card come disabled, so they cannot be edited.
        assertFalse(name.isEnabled());
        assertFalse(nric.isEnabled());

        // Detaching the same device goes through the receiver's detach branch and clears reader
        // mode.
        CardReader.detach(activity, reader);
        idle();
        assertFalse(PermissionActivity.cardReaderMode);
    }

    @Test
    public void readerAttachedBeforehandReadsTheCardAndRelaysTheFormsResult() throws Exception {
        PermissionActivity activity = replacementHost();
        // Attached before any choice, so reader mode is already on and choosing the card reader
        // reads at once instead of waiting.
        CardReader.attach(activity);
        idle();
        assertTrue(PermissionActivity.cardReaderMode);
        choose(0);
        choose(0);
        finishCardRead();
        assertFalse(activity.isFinishing());
        ShadowActivity.IntentForResult form = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(40636, form.requestCode);
        assertTrue(form.intent.getBooleanExtra("useCardReader", false));

        // The form's result is relayed: PermissionActivity finishes with the same SUCCESSFUL code.
        shadowOf(activity).receiveResult(form.intent, Constant.ResultCode.SUCCESSFUL, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(Constant.ResultCode.SUCCESSFUL, shadowOf(activity).getResultCode());
    }

    @Test
    public void readerWithoutACardStartsNothing() throws Exception {
        // Without a name property, read fails and the helper posts nothing.
        System.clearProperty(CardReader.NAME_PROPERTY);
        PermissionActivity activity = waitForReader();
        CardReader.attach(activity);
        idle();
        finishCardRead();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The insert-MyKad dialog is what remains, still open for the user to cancel.
        AlertDialog insertCard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(insertCard.isShowing());
        assertEquals(activity.getString(R.string.insert_mykad),
                ((TextView) insertCard.findViewById(R.id.alertTitle)).getText().toString());
    }
}
