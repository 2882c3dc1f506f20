/*
 * Robolectric tests drive the list picker, the preferred-number screen and the camera screen
 * through their own views, then check the result Intent each one finishes with. The helper list
 * builds a ListViewActivity from the "Type" and optional "State" extras and types a search. The
 * helper rows reads each adapter row's text, and pick taps a row, advances the main looper and
 * checks that the activity is finishing with RESULT_OK. The preferred-number test starts
 * StandInServer before its activity is built and stops it in finally. The camera tests call
 * surfaceCreated themselves so the preview starts.
 */
package com.evvodex.ttdealersdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evvodex.ttdealersdk.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The pickers of the registration form (lists, preferred number) and the camera screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * Advances the main looper's clock by the given time, so that posts delayed up to that long
     * run; a plain idle() would run only what is already due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Each row is built with a null convertView, so reading rows does not depend on the ListView
     * having laid out any children; an adapter with zero items gives an empty list.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((android.widget.TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(com.evvodex.ttdealersdk.R.id.list_selector_TextView)).getText().toString());
        }
        return rows;
    }

    /** Taps the row and returns the picked activity's result once it has closed. */
    private static Intent pick(Activity activity, ListView list, int row, long closeMillis) {
        // The click goes to a freshly built row view, so the pick is handled by whatever listener
        // the adapter puts on the row view.
        list.getAdapter().getView(row, null, list).performClick();
        // closeMillis must cover any delay the activity waits before finishing; the lists are
        // given 500 ms and the number list 300 ms.
        idleFor(closeMillis);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private static ListViewActivity list(int type, String state, String search) {
        // The assertions below use type 1 for nationality, 2 for states, 3 for cities and 4 for
        // countries; only the city list is given a "State".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListViewActivity.class).putExtra("Type", type);
        if (state != null) {
            intent.putExtra("State", state);
        }
        // setup() takes the activity through create, start and resume, so etSearch exists and
        // setting its text filters the list that is already shown.
        ListViewActivity activity = Robolectric.buildActivity(ListViewActivity.class, intent).setup().get();
        activity.etSearch.setText(search);
        return activity;
    }

    @Test
    public void listsOfTheFourTypesSearchAndReturnThePick() {
        // nationality leaves Malaysia out, the country list has it
        assertEquals(List.of(), rows(list(1, null, "malaysia").listView));
        ListViewActivity countries = list(4, null, "malaysia");
        assertEquals(List.of("MALAYSIA"), rows(countries.listView));
        Intent picked = pick(countries, countries.listView, 0, 500);
        assertEquals("MALAYSIA", picked.getStringExtra("SelectedItem"));
        assertEquals(4, picked.getIntExtra("Type", 0));

        // "persekutuan" matches three states, and a search of one space brings back 16 rows.
        ListViewActivity states = list(2, null, "persekutuan");
        assertEquals(3, rows(states.listView).size());
        states.etSearch.setText(" ");
        assertEquals(16, rows(states.listView).size());

        // The "State" extra limits the cities to JOHOR, and the pick hands the same state back in
        // the result alongside the city and type 3.
        ListViewActivity cities = list(3, "JOHOR", "batu");
        assertEquals(List.of("BATU PAHAT"), rows(cities.listView));
        picked = pick(cities, cities.listView, 0, 500);
        assertEquals("BATU PAHAT", picked.getStringExtra("SelectedItem"));
        assertEquals(3, picked.getIntExtra("Type", 0));
        assertEquals("JOHOR", picked.getStringExtra("State"));
    }

    @Test
    public void preferredNumberSearchByFourDigitsReturnsTheMobile() throws Exception {
        StandInServer.start();
        try {
            // The activity is built without extras and queries StandInServer as soon as it starts.
            SimRegistrationMobileActivity activity = Robolectric.buildActivity(SimRegistrationMobileActivity.class).setup().get();
            // the first list is of a random suffix: either numbers or the no-result view
            StandInServer.idleUntil(() -> activity.mobileAdapter != null || activity.noResultLayout.getVisibility() == View.VISIBLE);
            // StandInServer answers 172221234, 182341234 and 1123451234 for "1234", and the list
            // shows each with a leading zero, e.g. 172221234 becomes 0172221234.
            activity.searchInput.setText("1234");
            StandInServer.idleUntil(() -> activity.mobileNumbers.size() == 3);
            assertArrayEquals(new String[] {"0172221234", "0182341234", "01123451234"}, rows(activity.mobileListView).toArray());

            // a newer search replaces the list; the answer to the search it replaced is dropped
            activity.searchInput.setText("1234");
            // Two searches are typed back to back, so the answer to "1234" may still arrive after
            // the one to "9876".
            activity.searchInput.setText("9876");
            StandInServer.idleUntil(() -> activity.mobileNumbers.contains("0192229876"));
            // The real-time sleep gives the superseded answer time to come back from the server
            // and be posted; idleFor then runs it, and the single row left shows it was dropped.
            Thread.sleep(500);
            idleFor(10);
            assertEquals(List.of("0192229876"), rows(activity.mobileListView));
            assertEquals("0192229876", pick(activity, activity.mobileListView, 0, 300).getStringExtra("MOBILE"));
        } finally {
            StandInServer.stop();
        }
    }

    @Test
    public void cameraUnderACommaDecimalLocaleStartsItsPreview() {
        // The default locale is saved and restored in finally so that later tests are unaffected;
        // GERMANY formats decimals with a comma, e.g. 0,5 rather than 0.5.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySurfaceView.class).putExtra("Type", 1);
            MySurfaceView camera = Robolectric.buildActivity(MySurfaceView.class, intent).setup().get();
            // The test calls surfaceCreated itself with the activity's own holder, and that call
            // is what starts the preview checked below.
            camera.surfaceCreated(camera.surfaceHolder);
            assertTrue(shadowOf(camera.camera).isPreviewing());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void cameraCapturesCropsRetakesAndReturnsTheWatermarkedPhoto() throws Exception {
        // Type 3 shows the "Capture OKU Card" label; Type and Position are both handed back
        // unchanged in the result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySurfaceView.class)
                .putExtra("Type", 3).putExtra("Position", 1);
        MySurfaceView camera = Robolectric.buildActivity(MySurfaceView.class, intent).setup().get();
        assertEquals("Capture OKU Card", camera.captureTypeLabel.getText().toString());
        camera.surfaceCreated(camera.surfaceHolder);
        assertTrue(shadowOf(camera.camera).isPreviewing());

        // A capture stops the preview and shows the done button once the photo is processed;
        // idleUntil keeps running the looper until that happens.
        camera.captureButton.performClick();
        StandInServer.idleUntil(() -> camera.doneButton.getVisibility() == View.VISIBLE);
        assertFalse(shadowOf(camera.camera).isPreviewing());
        // ShadowCamera.takePicture hands over empty JPEG bytes, which Robolectric's BitmapFactory
        // decodes to its default 100x100 picture; the crop keeps the middle 60 %
        assertEquals(60, camera.capturedBitmap.getWidth());
        assertEquals(60, camera.capturedBitmap.getHeight());
        assertEquals(View.VISIBLE, camera.capturedImage.getVisibility());

        // Discarding returns to the capture state: capture button visible and enabled, done button
        // hidden, so a second capture can run.
        camera.discardButton.performClick();
        assertEquals(View.VISIBLE, camera.captureButton.getVisibility());
        assertEquals(View.INVISIBLE, camera.doneButton.getVisibility());
        assertTrue(camera.captureButton.isEnabled());
        camera.captureButton.performClick();
        StandInServer.idleUntil(() -> camera.doneButton.getVisibility() == View.VISIBLE);

        // Done finishes with the photo as encoded bytes in "ImageBuffer"; decoding them gives the
        // same 60-pixel width as the cropped bitmap.
        camera.doneButton.performClick();
        StandInServer.idleUntil(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(3, result.getIntExtra("Type", 0));
        assertEquals(1, result.getIntExtra("Position", 0));
        Bitmap photo = BitmapFactory.decodeByteArray(result.getByteArrayExtra("ImageBuffer"), 0, result.getByteArrayExtra("ImageBuffer").length);
        assertEquals(camera.capturedBitmap.getWidth(), photo.getWidth());
    }
}
