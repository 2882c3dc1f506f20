/*
 * Holds one fixed set of help-button colours, accessibility string resource ids and text styles in
 * a single object. Each group is a plain holder class with read-only properties, so the values are
 * built once, when the object is first used, and never change.
 */
package com.microblink.blinkid.ux.theme

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.microblink.blinkid.ux.R

/**
 * Colours, strings and text styles of the scanning UI that do not come from the Material colour scheme.
 */
object SdkTheme {
    val uiColors = UiColors(
        helpButton = cobalt,
        helpButtonBackground = white
    )

    /**
     * These are resource ids, not text, so the wording and language come from the string resources
     * wherever the ids are resolved.
     */
    val sdkStrings = SdkStrings(
        accessibilityStrings = AccessibilityStrings(
            turnFlashlightOn = R.string.mb_blinkid_accessibility_turn_flashlight_on,
            turnFlashlightOff = R.string.mb_blinkid_accessibility_turn_flashlight_off,
            exitScanning = R.string.mb_blinkid_accessibility_exit_scanning,
            showHelpScreens = R.string.mb_blinkid_accessibility_show_help_screens
        )
    )

    /**
     * Sizes are in sp, so they follow the user's font scale. Each style sets only a size and, for
     * headings and buttons, medium weight.
     */
    val sdkTypography = SdkTypography(
        onboardingTitle = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Medium),
        onboardingText = TextStyle(fontSize = 16.sp),
        errorDialogTitle = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Medium),
        errorDialogText = TextStyle(fontSize = 16.sp),
        errorDialogButton = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium),
        scanningInstructions = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium)
    )
}

class UiColors(
    val helpButton: Color,
    val helpButtonBackground: Color
)

class SdkStrings(
    val accessibilityStrings: AccessibilityStrings
)

class AccessibilityStrings(
    @StringRes val turnFlashlightOn: Int,
    @StringRes val turnFlashlightOff: Int,
    @StringRes val exitScanning: Int,
    @StringRes val showHelpScreens: Int
)

class SdkTypography(
    val onboardingTitle: TextStyle,
    val onboardingText: TextStyle,
    val errorDialogTitle: TextStyle,
    val errorDialogText: TextStyle,
    val errorDialogButton: TextStyle,
    val scanningInstructions: TextStyle
)
