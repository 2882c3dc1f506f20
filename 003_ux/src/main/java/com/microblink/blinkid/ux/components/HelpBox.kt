/*
 * Composes the help entry point: NeedHelpTooltip is drawn only when the help screens button is
 * enabled, with the modifier, the tooltip visibility flag and both callbacks passed through
 * unchanged.
 */
package com.microblink.blinkid.ux.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier

@Composable
fun HelpBox(
    modifier: Modifier,
    helpScreensButtonDisplayed: Boolean,
    helpTooltipDisplayed: Boolean,
    onDisplayHelpRequested: () -> Unit,
    onChangeHelpTooltipState: (isShowing: Boolean) -> Unit
) {
    // Saveable copy of the help screens button state, kept across recreation.
    var helpScreensButtonDisplayedState by rememberSaveable { mutableStateOf(helpScreensButtonDisplayed) }

    // Keep the saved copy in sync whenever the parameter changes.
    LaunchedEffect(helpScreensButtonDisplayed) {
        helpScreensButtonDisplayedState = helpScreensButtonDisplayed
    }

    // When the flag is false the box composes nothing at all, so neither callback can be invoked
    // from here.
    if (helpScreensButtonDisplayed) {
        NeedHelpTooltip(
            modifier = modifier,
            onChangeHelpTooltipState = onChangeHelpTooltipState,
            onHelpIconClicked = onDisplayHelpRequested,
            helpTooltipDisplayed = helpTooltipDisplayed
        )
    }
}
