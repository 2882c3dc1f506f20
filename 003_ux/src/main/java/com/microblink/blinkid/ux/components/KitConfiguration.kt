package com.microblink.blinkid.ux.components

import androidx.compose.ui.unit.dp
import com.microblink.blinkid.ux.R

/**
 * Size of the round scanning-screen buttons (torch, exit, help).
 */
internal val uiButtonSizeDp = 48.dp

internal object KitConfiguration {
    object Resources {
        val OK_ICON = R.drawable.mb_blinkid_icon_ok
    }
}
