/*
 * Draws a round torch toggle whose fill, icon tint, icon and spoken label all follow the given
 * MbTorchState. A tap only calls onTorchStateChange, so the button changes its look only once the
 * caller passes in the new state. Nothing is drawn for NotSupportedByCamera, and a border ring
 * shows while the button has focus.
 */
package com.microblink.blinkid.ux.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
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
import com.microblink.blinkid.ux.state.MbTorchState
import com.microblink.blinkid.ux.theme.gray
import com.microblink.blinkid.ux.theme.white
import com.microblink.blinkid.ux.theme.SdkTheme

@Composable
fun TorchButton(
    modifier: Modifier,
    torchState: MbTorchState,
    onTorchStateChange: () -> Unit
) {

    // Called before the early return, so this remembered focus flag is created on every
    // composition, whatever the torch state.
    var isFocused by remember { mutableStateOf(false) }

    // No button is shown when the camera has no torch.
    if (torchState == MbTorchState.NotSupportedByCamera) return

    // Fill and icon colors swap with the state: On gives a white fill with a 60% gray icon, and
    // any other shown state gives a 60% gray fill with a white icon.
    val torchButtonBackgroundColor = if (torchState == MbTorchState.On) white else gray.copy(alpha = 0.6f)

    val torchButtonColor = if (torchState == MbTorchState.On) gray.copy(alpha = 0.6f) else white

    val accessibilityFocusColor = SdkTheme.uiColors.helpButton

    val icon = if (torchState == MbTorchState.On) {
        painterResource(id = R.drawable.mb_blinkid_icon_torch_on)
    } else {
        painterResource(id = R.drawable.mb_blinkid_icon_torch_off)
    }

    // Clipping comes before the background so the fill stays circular. The border is added only
    // while isFocused is true, which onFocusChanged updates.
    Box(
        modifier = modifier
            .size(uiButtonSizeDp)
            .clip(CircleShape)
            .then(
                if (isFocused) Modifier.border(2.dp, accessibilityFocusColor, CircleShape)
                else Modifier
            )
            .background(torchButtonBackgroundColor)
            .focusable()
            .onFocusChanged { isFocused = it.isFocused }
            .clickable { onTorchStateChange() },
        contentAlignment = Alignment.TopStart,
    ) {
        // The label names the action a tap asks for, so it is the opposite of the current state.
        val text =  if (torchState == MbTorchState.On) {
            stringResource(id = SdkTheme.sdkStrings.accessibilityStrings.turnFlashlightOff)
        } else {
            stringResource(id = SdkTheme.sdkStrings.accessibilityStrings.turnFlashlightOn)
        }

        Image(painter = icon,
            contentDescription = text,
            modifier = Modifier.fillMaxSize(),
            colorFilter = ColorFilter.tint(torchButtonColor)
        )
    }
}
