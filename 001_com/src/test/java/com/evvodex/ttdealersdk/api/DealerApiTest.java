/*
 * Robolectric tests of DealerSDK.init and the DealerApi calls against StandInServer, which is
 * started before each test and stopped after it, with a fresh plain Activity as the context. The
 * helper answer turns a callback-style call into a value by running the main looper until
 * onSuccess or onFailure fires, so a failure reads as null. The helper logged looks for a string
 * resource's text among the log entries under DealerSDK's tag. The public builders registration,
 * replacement and portIn give filled request entities keyed by the SIM's last eight digits.
 */
package com.evvodex.ttdealersdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.evvodex.stubs.dealerserver.DealerServer;
import com.evvodex.ttdealersdk.R;
import com.evvodex.ttdealersdk.StandInServer;
import com.evvodex.ttdealersdk.docs.DocumentType;
import com.evvodex.ttdealersdk.document.DocumentSection;
import com.evvodex.ttdealersdk.entity.request.PortInEntity;
import com.evvodex.ttdealersdk.entity.request.SIMRegistrationEntity;
import com.evvodex.ttdealersdk.entity.request.SIMReplacementEntity;
import com.evvodex.ttdealersdk.entity.response.DesiredMSISDNListEntity;
import com.evvodex.ttdealersdk.entity.response.OkDocEntity;
import com.evvodex.ttdealersdk.entity.response.RegisterSimNumberEntity;
import com.evvodex.ttdealersdk.entity.response.UploadEntity;
import com.evvodex.ttdealersdk.ttservice.DealerSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class DealerApiTest {

    /**
     * The tests find logged messages under this tag, DealerSDK's canonical class name.
     */
    private static final String SDK_TAG = DealerSDK.class.getCanonicalName();

    private Activity activity;

    /**
     * Makes the call and runs the main looper until its callback is called: the entity handed to
     * onSuccess, or null after onFailure.
     */
    private static <T> T answer(Consumer<Callback<T>> call) throws InterruptedException {
        // One-element arrays let the anonymous callback write results that the enclosing method
        // reads afterwards, which a captured local variable could not do.
        Object[] answer = new Object[1];
        boolean[] done = new boolean[1];
        call.accept(new Callback<T>() {
            @Override
            public void onSuccess(T response) {
                answer[0] = response;
                done[0] = true;
            }

            @Override
            public void onFailure() {
                done[0] = true;
            }
        });
        // Runs the looper until either callback fires; onFailure sets only done, so the value
        // returned is null.
        StandInServer.idleUntil(() -> done[0]);
        // The cast is unchecked but holds, because only onSuccess writes answer[0], and it writes
        // a T.
        @SuppressWarnings("unchecked") T result = (T) answer[0];
        return result;
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // setup() takes the activity to resumed, so error dialogs can be shown over it and its
        // finishing can be observed.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private boolean logged(int message) {
        String text = activity.getString(message);
        // A match needs the whole message to equal the resolved string, not just to contain it.
        return ShadowLog.getLogsForTag(SDK_TAG).stream().anyMatch(item -> text.equals(item.msg));
    }

    @Test
    public void initOnlineGetsTheRefusalAndTheGateStaysClosed() throws Exception {
        Object[] answer = new Object[2];
        // The server refuses this package: the callback gets false and the server's own message
        // naming the package.
        DealerSDK.init(activity, StandInServer.API_KEY, false, (isSuccess, message) -> {
            answer[0] = isSuccess;
            answer[1] = message;
        });
        StandInServer.idleUntil(() -> answer[0] != null);
        assertEquals(false, answer[0]);
        assertEquals("No scanning licence is issued for " + activity.getPackageName(), answer[1]);

        // The log is cleared so that only the simRegister call's entries count; with init failed,
        // the call logs init_api_message and starts no activity.
        ShadowLog.clear();
        DealerSDK.simRegister(activity, "D001");
        assertTrue(logged(R.string.init_api_message));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A server that can't be reached is a failed init too.
        answer[0] = null;
        // Stopping DealerServer makes the server unreachable; init then fails in the same way, and
        // tearDown still stops StandInServer.
        DealerServer.stop();
        DealerSDK.init(activity, StandInServer.API_KEY, false, (isSuccess, message) -> answer[0] = isSuccess);
        StandInServer.idleUntil(() -> answer[0] != null);
        assertEquals(false, answer[0]);
    }

    @Test
    public void initOfflineWithoutStoredLicenceStaysClosed() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; init then fails within one looper
        // idle, giving init_api_message both in the log and to the callback.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Object[] answer = new Object[2];
        ShadowLog.clear();
        DealerSDK.init(activity, StandInServer.API_KEY, false, (isSuccess, message) -> {
            answer[0] = isSuccess;
            answer[1] = message;
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged(R.string.init_api_message));
        assertEquals(false, answer[0]);
        assertEquals(activity.getString(R.string.init_api_message), answer[1]);
        assertNull(DealerSDK.getPendingTasks(activity));
    }

    @Test
    public void getSimNumberOfKnownUnknownSimAndWithAnUnknownApiKey() throws Exception {
        // The SIM 8960101200000001 is known and maps to 123000001. An unknown SIM still succeeds
        // at the HTTP level but has resultCode false, a message naming it and an empty number
        // rather than null.
        RegisterSimNumberEntity known = answer(r -> DealerApi.getSimNumber(activity, "8960101200000001", r));
        assertTrue(known.getResultCode());
        assertEquals("123000001", known.getSimNumber());

        RegisterSimNumberEntity unknown = answer(r -> DealerApi.getSimNumber(activity, "8960101299999999", r));
        assertFalse(unknown.getResultCode());
        assertEquals("Unknown SIM 8960101299999999", unknown.getMessage());
        assertEquals("", unknown.getSimNumber());

        // A refused request: onFailure, and the error dialog's button closes the activity.
        ApiConfig.headers.put("apiKey", "not-a-dealer");
        // The explicit type argument is needed because assertNull takes an Object, which leaves T
        // unfixed from the lambda alone.
        assertNull(DealerApiTest.<RegisterSimNumberEntity>answer(r -> DealerApi.getSimNumber(activity, "8960101200000001", r)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's positive button finishes the activity; idle() runs the work posted by the
        // click before isFinishing is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getPreferNumberWithMatchesAndWithNone() throws Exception {
        // The numbers come back without a leading zero, and a search with no matches gives an
        // empty list with resultCode true.
        DesiredMSISDNListEntity matches = answer(r -> DealerApi.getPreferNumber(activity, "1234", r));
        assertTrue(matches.getResultCode());
        assertEquals(Arrays.asList("172221234", "182341234", "1123451234"), matches.getDesiredMSISDN());

        DesiredMSISDNListEntity none = answer(r -> DealerApi.getPreferNumber(activity, "0000", r));
        assertTrue(none.getResultCode());
        assertEquals(Collections.emptyList(), none.getDesiredMSISDN());
    }

    /**
     * With getJSON's prefix 89601012, last8Digit 00000001 forms the SIM 8960101200000001 that the
     * server reports as already in service on the second registration.
     */
    public static SIMRegistrationEntity registration(String last8Digit) {
        return new SIMRegistrationEntity().setFullName("Aminah Binti Yusof").setIsMale(false).setDOB("1990-01-01")
                .setIsMalaysian(true).setMyTentera(false).setNIRC("900101145679").setNationality("Malaysia")
                .setAddress("1 Jalan Ampang").setCountry("Malaysia").setState("Selangor").setCity("Shah Alam")
                .setPostcode("40000").setImageOne("cGhvdG8=").setLast8Digit(last8Digit).setStaffLoginId("D001");
    }

    public static SIMReplacementEntity replacement(String last8Digit) {
        return new SIMReplacementEntity().setFullName("Tan Mei Ling").setIsMalaysian(true).setMyTentera(false)
                .setNIRC("900101145678").setMobileNumber("0123000006").setImageOne("cGhvdG8=")
                .setLast8Digit(last8Digit).setStaffLoginId("D001");
    }

    public static PortInEntity portIn(String last8Digit) {
        return new PortInEntity().setFullname("John Smith").setIsMale(true).setIsMalaysian(false).setPassport("A12345678")
                .setServiceProvider("OtherTel").setPortInNumber("0198765432").setImageOne("cGhvdG8=")
                .setLast8Digit(last8Digit).setStaffLoginId("D001");
    }

    private UploadEntity register(JSONObject payload) throws Exception {
        return answer(r -> DealerApi.simRegister(activity, payload, r));
    }

    @Test
    public void submissionsWithPayloadBuilderPayloadsAndAnUnreadableOne() throws Exception {
        // The msisdn drops the leading zero of each number: the replacement's 0123000006 gives
        // 123000006 and the port-in's 0198765432 gives 198765432.
        UploadEntity registered = register(PayloadBuilder.buildRegistrationPayload(activity, registration("00000001")));
        assertTrue(registered.getMessage(), registered.getResultCode());
        assertEquals("123000001", registered.getMsisdn());

        UploadEntity replaced = answer(r -> DealerApi.simReplace(activity, PayloadBuilder.buildReplacementPayload(activity, replacement("00000002")), r));
        assertTrue(replaced.getMessage(), replaced.getResultCode());
        assertEquals("123000006", replaced.getMsisdn());

        UploadEntity ported = answer(r -> DealerApi.simPort(activity, PayloadBuilder.buildPortInPayload(activity, portIn("00000003")), r));
        assertTrue(ported.getMessage(), ported.getResultCode());
        assertEquals("198765432", ported.getMsisdn());

        // The SIM is in service now; an entity without a name gives PayloadBuilder's empty payload.
        UploadEntity again = register(PayloadBuilder.buildRegistrationPayload(activity, registration("00000001")));
        assertFalse(again.getResultCode());
        assertEquals("SIM 8960101200000001 is already in service", again.getMessage());
        // A bare SIMRegistrationEntity gives PayloadBuilder's empty payload, which the server
        // answers with code "-500".
        UploadEntity unreadable = register(PayloadBuilder.buildRegistrationPayload(activity, new SIMRegistrationEntity()));
        assertFalse(unreadable.getResultCode());
        assertEquals("-500", unreadable.getCode());
        assertEquals("The payload could not be read", unreadable.getMessage());
    }

    @Test
    public void namesOverThirtyCharactersAreSplitWhole() throws Exception {
        // The name has 35 characters, so firstName is the first 30, "NUR AISYAH BINTI ABDUL RAHMAN
        // " with its trailing space, and lastName is "YUSOF".
        String name = "NUR AISYAH BINTI ABDUL RAHMAN YUSOF";
        // All three entity types split the name at the same point; getJSON takes the eight-digit
        // SIM prefix and the staff login id.
        for (String json : new String[] {registration("00000001").setFullName(name).getJSON("89601012", "D001"),
                replacement("00000002").setFullName(name).getJSON("89601012", "D001"),
                portIn("00000003").setFullname(name).getJSON("89601012", "D001")}) {
            JSONObject body = new JSONObject(json);
            assertEquals(name.substring(0, 30), body.getString("firstName"));
            assertEquals(name.substring(30), body.getString("lastName"));
        }
    }

    private OkDocEntity validate(byte[] image) throws Exception {
        // The payload is built from a MYKAD DocumentSection and the raw image bytes.
        JSONObject payload = PayloadBuilder.buildIdImagePayload(new DocumentSection().documentType(DocumentType.MYKAD), image);
        return answer(r -> DealerApi.validateId(activity, DocumentType.MYKAD, payload, r));
    }

    @Test
    public void validateIdOfAPhotoAndOfAnUnreadableImage() throws Exception {
        // A 640x400 solid-colour bitmap encoded as JPEG at quality 90 is accepted as a valid
        // document, while plain text bytes come back invalid with a message.
        Bitmap photo = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 90, 160));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        OkDocEntity valid = validate(jpeg.toByteArray());
        assertTrue(valid.getMessage(), valid.isValidDocument());

        OkDocEntity unreadable = validate("not an image".getBytes(StandardCharsets.UTF_8));
        assertFalse(unreadable.isValidDocument());
        assertEquals("The document image could not be read", unreadable.getMessage());
    }
}
