package com.microblink.blinkid.ux.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Data class for displaying a single page in the Help dialog
 *
 * @param pageImage Drawable image to be shown
 * @param pageTitle String title to be shown
 * @param pageMessage String message to be shown
 */
data class HelpScreenPage(
    @DrawableRes val pageImage: Int,
    @StringRes val pageTitle: Int,
    @StringRes val pageMessage: Int
)
