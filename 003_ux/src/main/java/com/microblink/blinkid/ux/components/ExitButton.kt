/*
 * Draws a round, focusable exit button for the scanning screen that calls onExit when clicked. A
 * remembered focus flag, updated by onFocusChanged, decides whether a circular border is drawn
 * around it.
 */
package com.microblink.blinkid.ux.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.microblink.blinkid.ux.R
import com.microblink.blinkid.ux.theme.SdkTheme
import com.microblink.blinkid.ux.theme.gray
import com.microblink.blinkid.ux.theme.white

@Composable
internal fun ExitButton(modifier: Modifier, onExit: () -> Unit) {

    // Kept across recompositions by remember; each focus change writes it and redraws the button
    // with or without the ring.
    var isFocused by remember { mutableStateOf(false) }
    // Translucent gray (60% alpha), so the camera view shows through the button.
    val exitButtonBackgroundColor = gray.copy(alpha = 0.6f)

    val exitButtonColor = white
    // The focus ring borrows the theme's help-button color.
    val accessibilityFocusColor = SdkTheme.uiColors.helpButton

    // Draw a focus ring only while the button has focus
    val focusModifier = if (isFocused) Modifier.border(
        2.dp,
        accessibilityFocusColor,
        CircleShape
    ) else Modifier

    // Clip comes before background so the fill is circular. onFocusChanged follows focusable so it
    // sees this button's own focus.
    Box(
        modifier = modifier
            .size(uiButtonSizeDp)
            .clip(CircleShape)
            .then(focusModifier)
            .background(exitButtonBackgroundColor)
            .focusable()
            .onFocusChanged { isFocused = it.isFocused }
            .clickable { onExit() },
        contentAlignment = Alignment.TopStart
    ) {
        // The icon fills the box and is tinted white. Its theme-supplied description gives screen
        // readers a label.
        Image(
            painter = painterResource(id = R.drawable.mb_blinkid_icon_exit),
            contentDescription = stringResource(id = SdkTheme.sdkStrings.accessibilityStrings.exitScanning),
            modifier = Modifier
                .fillMaxSize(),
            colorFilter = ColorFilter.tint(exitButtonColor)
        )
    }
}
