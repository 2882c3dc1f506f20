/*
 * Tests the error and onboarding dialogs and the camera-permission screen inside AndroidHost,
 * matching nodes by the English texts of the module's resources. Inputs that change mid-test, such
 * as the description, colour scheme and configuration, live in mutableStateOf, so one setContent
 * serves every case. The colour test reads the rendered pixels of the dialog card and button. The
 * permission test runs on a Robolectric activity whose shadow package manager decides the
 * rationale and whose shadow records the intents it starts.
 */
@file:OptIn(ExperimentalTestApi::class)

package com.microblink.blinkid.ux

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.DesktopComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.microblink.blinkid.ux.camera.compose.CameraPermissionDeniedScreen
import com.microblink.blinkid.ux.components.ErrorDialog
import com.microblink.blinkid.ux.components.HelpScreenPage
import com.microblink.blinkid.ux.components.OnboardingDialog
import com.microblink.blinkid.ux.theme.BlinkIdColorScheme
import com.microblink.blinkid.ux.theme.DarkBlinkIdColorScheme
import com.microblink.blinkid.ux.theme.cobalt
import com.microblink.blinkid.ux.theme.cobaltLight
import com.microblink.blinkid.ux.theme.darkGray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The dialogs and the camera-permission screen, and the light and dark colour schemes they are drawn in. */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * English values of the timeout title and message resources; the finders match them exactly.
     */
    private val timeoutTitle = "Scanning timed out"
    private val timeoutMessage = "The document could not be read in time. Please try again."

    @Test
    fun errorDialogWithAndWithoutDescription() = composeUi {
        // Nullable, so setting it to null below shows the dialog without a description.
        var description: Int? by mutableStateOf(R.string.mb_blinkid_recognition_timeout_dialog_message)
        var retries = 0
        setContent {
            AndroidHost(app) {
                ErrorDialog(
                    title = R.string.mb_blinkid_recognition_timeout_dialog_title,
                    description = description,
                    buttonText = R.string.mb_blinkid_retry,
                    onButtonClick = { retries++ }
                )
            }
        }

        onNodeWithText(timeoutTitle).assertIsDisplayed()
        onNodeWithText(timeoutMessage).assertIsDisplayed()
        onNodeWithText("Retry").performClick()
        assertEquals(1, retries)

        description = null
        onNodeWithText(timeoutTitle).assertIsDisplayed()
        // With no description only that text goes; the title and the button stay.
        onNodeWithText(timeoutMessage).assertDoesNotExist()
        onNodeWithText("Retry").assertIsDisplayed()
    }

    @Test
    fun colourSchemes() = composeUi {
        // Changing the scheme recolours the same dialog without a new setContent.
        var scheme by mutableStateOf(BlinkIdColorScheme)
        setContent {
            AndroidHost(app, colorScheme = scheme) {
                ErrorDialog(R.string.mb_blinkid_license_locked, null, R.string.mb_blinkid_close, onButtonClick = {})
            }
        }

        // The card takes the scheme's background, the button text its primary colour.
        for ((colorScheme, background, primary) in listOf(
            Triple(BlinkIdColorScheme, Color.White, cobalt),
            Triple(DarkBlinkIdColorScheme, darkGray, cobaltLight)
        )) {
            scheme = colorScheme
            // The title's bounds serve as an anchor for finding plain card background.
            val title = onNodeWithText("License locked").fetchSemanticsNode().boundsInRoot
            val card = onNode(isDialog()).pixels()
            // Samples 12 px left of the title's top-left corner, a spot where no text is drawn, so
            // it is expected to show only the scheme's background colour.
            assertColor(background, card[title.left.toInt() - 12, title.top.toInt()])
            val button = onNodeWithText("Close").pixels()
            // Text is antialiased, so only some pixels carry the exact primary colour. The check
            // needs just one pixel within closeTo's 0.01 per channel.
            val colours = (0 until button.width).flatMap { x -> (0 until button.height).map { y -> button[x, y] } }
            assertTrue("no $primary in the button text", colours.any { closeTo(primary, it) })
        }
    }

    @Test
    fun onboardingDialogLayoutsAndDismiss() {
        // A copy of the application configuration that differs only in orientation. Landscape is
        // copied from it, so the two differ in nothing else.
        val portrait = Configuration(app.resources.configuration).apply { orientation = Configuration.ORIENTATION_PORTRAIT }
        val landscape = Configuration(portrait).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        composeUi {
            var configuration by mutableStateOf(portrait)
            var dismissals = 0
            setContent {
                // The window stays 1024 by 768 in both cases, so the layout switch must come from
                // the configuration's orientation, not from the window shape.
                AndroidHost(app, configuration) {
                    OnboardingDialog(
                        HelpScreenPage(
                            R.drawable.mb_blinkid_camera_denied,
                            R.string.mb_blinkid_recognition_timeout_dialog_title,
                            R.string.mb_blinkid_recognition_timeout_dialog_message
                        )
                    ) { dismissals++ }
                }
            }

            // Portrait: the image above the title; landscape: beside it.
            var image = pageImageBounds()
            var title = onNodeWithText(timeoutTitle).fetchSemanticsNode().boundsInRoot
            // Above and overlapping horizontally: the image bottom is at or above the title top,
            // and the image's right edge is past the title's left edge.
            assertTrue("portrait: $image above $title", image.bottom <= title.top && image.right > title.left)

            configuration = landscape
            image = pageImageBounds()
            title = onNodeWithText(timeoutTitle).fetchSemanticsNode().boundsInRoot
            // Beside and overlapping vertically: the image's right edge is at or left of the
            // title's left edge, and the image bottom is below the title top.
            assertTrue("landscape: $image beside $title", image.right <= title.left && image.bottom > title.top)

            // Dismissal is reported through the lambda, counted once per click.
            onNodeWithContentDescription("OK").performClick()
            assertEquals(1, dismissals)
        }
    }

    @Test
    fun cameraPermissionDeniedScreen() = composeUi {
        // setup() drives the activity to resumed. The screen gets the activity, not the
        // application, so the rationale and the started intents are read from it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val packageManager = shadowOf(activity.packageManager)
        var requests = 0
        setContent { AndroidHost(activity) { CameraPermissionDeniedScreen { requests++ } } }
        onNodeWithText("Camera permission is required to scan documents.").assertIsDisplayed()

        // With a rationale to show, the button asks for the permission again.
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        // With a rationale, the tap calls the request callback and opens no dialog.
        onNodeWithText("Settings").performClick()
        assertEquals(1, requests)
        onNodeWithText("Camera access denied").assertDoesNotExist()

        // Without one, it opens a dialog that leads to this app's details in the system settings.
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        onNodeWithText("Settings").performClick()
        // The count is still 1: without a rationale the callback is not called, and the dialog
        // opens instead.
        assertEquals(1, requests)
        onNodeWithText("Camera access denied").assertIsDisplayed()
        onNodeWithText("Open settings").performClick()
        // Reads the intent recorded when Open settings started an activity.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        // A package: URI for the app under test, which the details-settings action needs to show
        // that app's page.
        assertEquals(Uri.parse("package:com.microblink.blinkid.ux"), intent.data)
        // Opening settings also closes the dialog.
        onNodeWithText("Camera access denied").assertDoesNotExist()
    }

    /** The onboarding page image: the dialog's one node whose semantics are cleared. */
    private fun DesktopComposeUiTest.pageImageBounds(): Rect =
        onNode(hasAnyAncestor(isDialog()) and SemanticsMatcher("clears its semantics") { it.config.isClearingSemantics })
            .fetchSemanticsNode().boundsInRoot
}
