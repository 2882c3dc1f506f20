/*
 * Builds the light and dark Material 3 color schemes; each sets only primary, background and
 * onBackground, so every other role keeps the library default.
 */
package com.microblink.blinkid.ux.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

val BlinkIdColorScheme: ColorScheme = lightColorScheme(
    primary = cobalt,
    background = Color.White,
    onBackground = Color.Black
)

val DarkBlinkIdColorScheme: ColorScheme = darkColorScheme(
    primary = cobaltLight,
    background = darkGray,
    onBackground = Color.White
)
