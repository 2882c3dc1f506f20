/*
 * Draws the bundled powered-by drawable with a fixed accessibility description; its size and
 * placement come only from the caller's modifier, which has no default.
 */
package com.microblink.blinkid.ux.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.microblink.blinkid.ux.R

@Composable
fun ProductionOverlay(
    modifier: Modifier
) {
    Image(
        modifier = modifier,
        painter = painterResource(id = R.drawable.mb_blinkid_powered_by),
        contentDescription = "Powered by Microblink"
    )
}
