/*
 * Draws a round, focusable help button that calls `onDisplayHelpRequested` when tapped. A
 * remembered flag tracks keyboard focus and adds a ring while focused. Theme colors set the fill,
 * and the icon color is reused for both the tint and the focus ring.
 */
package com.microblink.blinkid.ux.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.microblink.blinkid.ux.R
import com.microblink.blinkid.ux.theme.SdkTheme

@Composable
internal fun HelpButton(
    modifier: Modifier = Modifier,
    onDisplayHelpRequested: () -> Unit
) {
    // Track focus state
    val isFocused = remember { mutableStateOf(false) }

    // Colors are read from `SdkTheme` at composition time, so a theme change recomposes the button
    // with new colors.
    val backgroundColor = SdkTheme.uiColors.helpButtonBackground
    val buttonColor = SdkTheme.uiColors.helpButton

    // Clipping comes before the border and background, so both are drawn inside the circle that
    // `uiButtonSizeDp` sets.
    Box(
        modifier = modifier
            .size(uiButtonSizeDp)
            .clip(CircleShape)
            // Add border if button is focused
            .then(
                if (isFocused.value) {
                    // The 2 dp ring appears only while `isFocused` is true.
                    Modifier.border(2.dp, buttonColor, CircleShape)
                } else Modifier
            )
            .background(color = backgroundColor)
            // Accessibility
            .focusable()
            .onFocusChanged { focusState ->
                isFocused.value = focusState.isFocused
            }
            .clickable {
                // Runs on every click.
                onDisplayHelpRequested()
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // The icon fills the whole button, and its content description is what screen readers
        // announce.
        Icon(
            painter = painterResource(R.drawable.mb_blinkid_icon_help),
            contentDescription = stringResource(
                SdkTheme.sdkStrings.accessibilityStrings.showHelpScreens
            ),
            modifier = Modifier.fillMaxSize(),
            tint = buttonColor
        )
    }
}
