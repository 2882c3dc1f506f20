/*
 * Shows a string resource as centered white text on a rounded, colored box whose maximum width
 * depends on the window's shape. The window size in pixels is turned into dp, orientation is
 * judged from those dp values, and the width cap is applied before clipping, background and
 * padding.
 */
package com.microblink.blinkid.ux.components

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.microblink.blinkid.ux.theme.SdkTheme

@Composable
fun MessageContainer(
    modifier: Modifier = Modifier,
    @StringRes textRes: Int,
    backgroundColor: Color
) {
    // Pixel sizes are divided by density to get dp; for example, 1080 px at density 2.625 gives
    // about 411 dp of width.
    val density = LocalResources.current.displayMetrics.density
    val containerSize = LocalWindowInfo.current.containerSize
    val screenHeightDp = containerSize.height / density
    val screenWidthDp = containerSize.width / density

    // A square window is not counted as portrait, so it gets the 40% cap.
    val isPortrait = screenHeightDp > screenWidthDp
    // Clip comes before background so the color follows the rounded corners, and padding comes
    // after so the 8 dp gap is colored.
    Box(
        modifier = modifier
            // maximum width of 80% of the screen width in portrait mode and 40% of the screen
            // width in landscape mode
            .widthIn(0.dp, (if (isPortrait) screenWidthDp * 0.8f else screenWidthDp * 0.4f).dp)
            .clip(RoundedCornerShape(8.dp))
            .background(color = backgroundColor)
            .padding(8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = stringResource(id = textRes),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = SdkTheme.sdkTypography.scanningInstructions
        )
    }
}
