/*
 * Renders every combination of three screens and two colour schemes, six images in all, each in
 * its own fresh 480 by 800 window so no state carries over between them. Every screen starts from
 * ScanningScreen, a mock camera view with the controls placed in its corners, and the dialog
 * screens compose their dialog after it so the dialog lies on top. Callbacks only print, and the
 * run never clicks anything.
 */
@file:OptIn(ExperimentalTestApi::class)

package com.microblink.blinkid.ux

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.unit.dp
import com.microblink.blinkid.ux.components.ErrorDialog
import com.microblink.blinkid.ux.components.ExitButton
import com.microblink.blinkid.ux.components.HelpBox
import com.microblink.blinkid.ux.components.HelpScreenPage
import com.microblink.blinkid.ux.components.MessageContainer
import com.microblink.blinkid.ux.components.OnboardingDialog
import com.microblink.blinkid.ux.components.ProductionOverlay
import com.microblink.blinkid.ux.components.TorchButton
import com.microblink.blinkid.ux.state.MbTorchState
import com.microblink.blinkid.ux.theme.BlinkIdColorScheme
import com.microblink.blinkid.ux.theme.DarkBlinkIdColorScheme
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import javax.imageio.ImageIO

/**
 * Example (not part of the test run): a scanning screen of the controls, then the same screen under the onboarding
 * dialog and under an error dialog, each in the light and the dark colour scheme, saved as PNGs in target/.
 * Robolectric is the Android host. Start: mvn -B -ntp -pl 003_ux test -Dtest=ControlsExample
 */
@RunWith(RobolectricTestRunner::class)
class ControlsExample {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun renderScreens() {
        // The first element of each pair only names the output file.
        val schemes = listOf("light" to BlinkIdColorScheme, "dark" to DarkBlinkIdColorScheme)
        val screens: List<Pair<String, @Composable () -> Unit>> = listOf(
            "scanning" to { ScanningScreen(MbTorchState.Off) },
            "onboarding" to {
                // The torch is on here and off in the other screens, so the set shows both torch
                // states.
                ScanningScreen(MbTorchState.On)
                OnboardingDialog(
                    HelpScreenPage(
                        R.drawable.mb_blinkid_camera_denied,
                        R.string.mb_blinkid_recognition_timeout_dialog_title,
                        R.string.mb_blinkid_recognition_timeout_dialog_message
                    )
                ) { println("  onboarding dismissed") }
            },
            "error" to {
                ScanningScreen(MbTorchState.Off)
                ErrorDialog(
                    R.string.mb_blinkid_recognition_timeout_dialog_title,
                    R.string.mb_blinkid_recognition_timeout_dialog_message,
                    R.string.mb_blinkid_retry
                ) { println("  retry tapped") }
            }
        )
        for ((schemeName, scheme) in schemes) {
            for ((screenName, screen) in screens) {
                // At density 1 the window is 480 by 800 in px as well as in dp.
                composeUi(480, 800) {
                    setContent { AndroidHost(app, colorScheme = scheme) { screen() } }
                    // Names follow screen, then scheme, for example
                    // target/controls-error-dark.png, relative to the working directory.
                    val file = File("target/controls-$screenName-$schemeName.png")
                    // Captures the whole window rather than a single node.
                    ImageIO.write(captureToImage().toAwtImage(), "png", file)
                    println("$screenName screen, $schemeName scheme: saved ${file.absolutePath}")
                }
            }
        }
    }

    /**
     * Every argument except the torch state is fixed, so within one scheme the screens differ only
     * in torch state and in the dialog laid over them.
     */
    @Composable
    private fun ScanningScreen(torchState: MbTorchState) {
        // The camera preview would be behind the controls.
        Box(Modifier.fillMaxSize().background(Color(0xFF3A4A3A))) {
            // Each control is placed by its own align modifier inside the Box, so their order only
            // sets the drawing order, with later controls on top.
            ExitButton(Modifier.align(Alignment.TopStart).padding(16.dp)) { println("  exit tapped") }
            TorchButton(Modifier.align(Alignment.TopEnd).padding(16.dp), torchState) { println("  torch tapped") }
            MessageContainer(
                Modifier.align(Alignment.Center),
                R.string.mb_blinkid_camera_permission_required,
                Color.Black.copy(alpha = 0.6f)
            )
            // Enabled and with its tooltip requested. As ControlsTest shows, the trailing lambda
            // receives the tooltip's visibility as a Boolean.
            HelpBox(Modifier.align(Alignment.BottomEnd).padding(16.dp), true, true, { println("  help requested") }) {
                println("  help tooltip showing: $it")
            }
            ProductionOverlay(Modifier.align(Alignment.BottomCenter).padding(bottom = 80.dp))
        }
    }
}
