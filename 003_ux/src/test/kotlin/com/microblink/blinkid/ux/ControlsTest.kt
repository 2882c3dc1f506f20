/*
 * Tests each scanning-screen control alone inside AndroidHost on the Robolectric application,
 * finding nodes by the English texts and content descriptions of the module's resources. Inputs
 * that a test changes later live in mutableStateOf, so assigning them from the test body
 * recomposes the content before the next finder runs. Callbacks only count or record calls. Each
 * test checks that a control reports taps without changing its own inputs, and that it appears or
 * vanishes as its state says.
 */
@file:OptIn(ExperimentalTestApi::class)

package com.microblink.blinkid.ux

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import com.microblink.blinkid.ux.components.ExitButton
import com.microblink.blinkid.ux.components.HelpBox
import com.microblink.blinkid.ux.components.HelpButton
import com.microblink.blinkid.ux.components.MessageContainer
import com.microblink.blinkid.ux.components.ProductionOverlay
import com.microblink.blinkid.ux.components.TorchButton
import com.microblink.blinkid.ux.state.MbTorchState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The scanning-screen controls, drawn with the module's real strings and drawables. */
@RunWith(RobolectricTestRunner::class)
class ControlsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun torchButton() = composeUi {
        // Plain counters like taps can stay ordinary variables, because only the test reads them.
        var state by mutableStateOf(MbTorchState.Off)
        var taps = 0
        setContent { AndroidHost(app) { TorchButton(Modifier.testTag("torch"), state) { taps++ } } }

        // The description names the action: turning it on while it is off, and off while it is on.
        onNodeWithContentDescription("Turn flashlight on").assertIsDisplayed()
        // Compares the raw pixel buffers of the two states, so the test proves only that they look
        // different, not what either looks like.
        val off = onNodeWithTag("torch").pixels().buffer
        state = MbTorchState.On
        onNodeWithContentDescription("Turn flashlight off").assertIsDisplayed()
        val on = onNodeWithTag("torch").pixels().buffer
        assertFalse("On and Off render alike", off.contentEquals(on))

        // A tap only reports; the state stays the caller's.
        onNodeWithTag("torch").performClick()
        assertEquals(1, taps)
        // The description is unchanged after the tap, because nothing assigned the state.
        onNodeWithContentDescription("Turn flashlight off").assertIsDisplayed()

        state = MbTorchState.NotSupportedByCamera
        // An unsupported torch removes the button from the tree rather than disabling it.
        onNodeWithTag("torch").assertDoesNotExist()
    }

    @Test
    fun exitButton() = composeUi {
        var exits = 0
        setContent { AndroidHost(app) { ExitButton(Modifier) { exits++ } } }

        onNodeWithContentDescription("Exit scanning").performClick()
        assertEquals(1, exits)
    }

    @Test
    fun helpButton() = composeUi {
        var requests = 0
        setContent { AndroidHost(app) { HelpButton(Modifier) { requests++ } } }

        onNodeWithContentDescription("Show help").performClick()
        assertEquals(1, requests)
    }

    @Test
    fun helpBoxShowsOnlyWhileEnabledAndReportsTheTooltip() = composeUi {
        var enabled by mutableStateOf(false)
        var tooltip by mutableStateOf(true)
        val reports = mutableListOf<Boolean>()
        var helpRequests = 0
        setContent {
            AndroidHost(app) {
                // The tooltip callback both records the value and writes it back, acting as a
                // caller that owns the tooltip flag.
                HelpBox(Modifier, enabled, tooltip, { helpRequests++ }, { reports += it; tooltip = it })
            }
        }

        onNodeWithContentDescription("Show help").assertDoesNotExist()
        onNodeWithText("Need help?").assertDoesNotExist()
        // While disabled, nothing is shown and no tooltip report arrives, even though tooltip is
        // true.
        assertEquals(emptyList<Boolean>(), reports)

        enabled = true
        onNodeWithText("Need help?").assertIsDisplayed()
        assertEquals(listOf(true), reports)

        // A tap on the button asks for help and closes the tooltip.
        onNodeWithContentDescription("Show help").performClick()
        assertEquals(1, helpRequests)
        // The click reports false. Because the callback wrote that value into tooltip, the text
        // disappears next.
        assertEquals(listOf(true, false), reports)
        onNodeWithText("Need help?").assertDoesNotExist()

        enabled = false
        onNodeWithContentDescription("Show help").assertDoesNotExist()
    }

    @Test
    fun messageContainerCapsItsWidth() {
        // The English text of the resource passed below; the finder needs it verbatim.
        val message = "The document could not be read in time. Please try again."
        // Landscape window: 40 % of 1000 dp; portrait window: 80 % of 400 dp.
        for ((size, cap) in listOf((1000 to 700) to 400.dp, (400 to 800) to 320.dp)) {
            // A new window for each size, given in px, which equal dp at density 1.
            composeUi(size.first, size.second) {
                setContent {
                    AndroidHost(app) {
                        MessageContainer(
                            Modifier.testTag("message"),
                            R.string.mb_blinkid_recognition_timeout_dialog_message,
                            Color.Black
                        )
                    }
                }
                onNodeWithText(message).assertIsDisplayed()
                // The cap is checked as an exact width, not as an upper bound.
                onNodeWithTag("message").assertWidthIsEqualTo(cap)
            }
        }
    }

    @Test
    fun productionOverlay() = composeUi {
        setContent { AndroidHost(app) { ProductionOverlay(Modifier) } }

        // Only its content description is checked, not its image.
        onNodeWithContentDescription("Powered by Microblink").assertIsDisplayed()
    }
}
