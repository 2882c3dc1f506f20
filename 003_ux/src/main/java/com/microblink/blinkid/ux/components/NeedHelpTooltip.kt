package com.microblink.blinkid.ux.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.microblink.blinkid.ux.R
import com.microblink.blinkid.ux.theme.SdkTheme

/**
 * The help button, with a "need help" tooltip beside it while [helpTooltipDisplayed]. The caller holds the
 * tooltip state: it is told when the tooltip shows (true) and when a tap on the tooltip or the button closes it
 * (false).
 */
@Composable
internal fun NeedHelpTooltip(
    modifier: Modifier,
    onChangeHelpTooltipState: (isShowing: Boolean) -> Unit,
    onHelpIconClicked: () -> Unit,
    helpTooltipDisplayed: Boolean
) {
    LaunchedEffect(helpTooltipDisplayed) {
        if (helpTooltipDisplayed) onChangeHelpTooltipState(true)
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (helpTooltipDisplayed) {
            Text(
                text = stringResource(R.string.mb_blinkid_help_tooltip),
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(SdkTheme.uiColors.helpButtonBackground)
                    .clickable { onChangeHelpTooltipState(false) }
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                color = SdkTheme.uiColors.helpButton
            )
        }
        HelpButton(
            onDisplayHelpRequested = {
                if (helpTooltipDisplayed) onChangeHelpTooltipState(false)
                onHelpIconClicked()
            }
        )
    }
}
