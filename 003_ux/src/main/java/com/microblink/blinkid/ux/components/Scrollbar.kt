/*
 * Draws a vertical scroll thumb over content that scrolls with a shared ScrollState. The drawing
 * modifier comes before verticalScroll, so it paints in the fixed viewport and not in the scrolled
 * content.
 */
package com.microblink.blinkid.ux.components

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp
import com.microblink.blinkid.ux.theme.gray

/**
 * Scrolls the content vertically with [state] and draws a thumb at the end edge while it overflows.
 */
internal fun Modifier.drawScrollbar(state: ScrollState): Modifier = this
    .drawWithContent {
        drawContent()
        // Skips zero, where the content fits, and Int.MAX_VALUE, which ScrollState holds before
        // layout.
        if (state.maxValue in 1 until Int.MAX_VALUE) {
            val viewport = size.height
            // Content height is viewport plus maxValue: a viewport of 400 and a maxValue of 600
            // give 400*400/1000 = 160 px.
            val thumbHeight = viewport * viewport / (viewport + state.maxValue)
            // Continuing that example at value 300: (400-160)*300/600 = 120 px from the top.
            val thumbTop = (viewport - thumbHeight) * state.value / state.maxValue
            val thumbWidth = 4.dp.toPx()
            drawRoundRect(
                color = gray.copy(alpha = 0.5f),
                topLeft = Offset(size.width - thumbWidth, thumbTop),
                size = Size(thumbWidth, thumbHeight),
                cornerRadius = CornerRadius(thumbWidth / 2)
            )
        }
    }
    .verticalScroll(state)
