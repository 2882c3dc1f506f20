@file:OptIn(ExperimentalTestApi::class)

package com.microblink.blinkid.ux

import android.content.Context
import android.content.res.Configuration
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PixelMap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.DesktopComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.runDesktopComposeUiTest
import org.junit.Assert.assertTrue
import kotlin.math.abs
import com.microblink.blinkid.ux.theme.BlinkIdColorScheme

/**
 * What an Android ComposeView gives its content: the Context, its Resources and Configuration, here from
 * Robolectric, under the SDK's colour scheme.
 */
@Composable
fun AndroidHost(
    context: Context,
    configuration: Configuration = context.resources.configuration,
    colorScheme: ColorScheme = BlinkIdColorScheme,
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(
        LocalContext provides context,
        LocalResources provides context.resources,
        LocalConfiguration provides configuration
    ) {
        MaterialTheme(colorScheme = colorScheme, content = content)
    }
}

/** Runs [block] in a headless Compose window of the given size (density 1, so 1 dp is 1 px). */

fun composeUi(width: Int = 1024, height: Int = 768, block: DesktopComposeUiTest.() -> Unit) =
    runDesktopComposeUiTest(width, height) { block() }

/** The node's pixels as drawn on screen. */
fun SemanticsNodeInteraction.pixels(): PixelMap = captureToImage().toPixelMap()


fun closeTo(expected: Color, actual: Color): Boolean =
    abs(expected.red - actual.red) < 0.01f && abs(expected.green - actual.green) < 0.01f &&
        abs(expected.blue - actual.blue) < 0.01f && abs(expected.alpha - actual.alpha) < 0.01f

fun assertColor(expected: Color, actual: Color) = assertTrue("expected $expected but was $actual", closeTo(expected, actual))
