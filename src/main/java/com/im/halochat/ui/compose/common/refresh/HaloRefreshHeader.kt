/*
 * Supplies the header and footer indicators for a pull-to-refresh list driven by an
 * UltraSwipeRefreshState. Both public entry points pass all their arguments to one shared
 * indicator and differ only in the isFooter flag and their default height. The shared indicator
 * works out an alpha from the state's indicatorOffset and applies it to a full-width box of the
 * requested height.
 */
package com.im.halochat.ui.compose.common.refresh

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.king.ultraswiperefresh.UltraSwipeRefreshState

/**
 * Header variant: isFooter is false, so it shows only while indicatorOffset is positive.
 */
@Composable
fun HaloRefreshHeader(
    state: UltraSwipeRefreshState,
    modifier: Modifier = Modifier,
    height: Dp = 60.dp,
    alignment: Alignment = Alignment.Center,
    speed: Float = 1f,
    contentScale: ContentScale = ContentScale.Fit
) {
    HaloRefreshIndicator(
        state = state,
        isFooter = false,
        modifier = modifier,
        height = height,
        alignment = alignment,
        speed = speed,
        contentScale = contentScale
    )
}

@Composable
fun HaloRefreshIndicator(
    state: UltraSwipeRefreshState,
    isFooter: Boolean,
    modifier: Modifier = Modifier,
    height: Dp = 60.dp,
    alignment: Alignment = Alignment.Center,
    speed: Float = 1f,
    contentScale: ContentScale = ContentScale.Fit
) {

    // Visible only while the list is pulled in this indicator's direction
    val indicatorAlpha by remember(isFooter) {
        // derivedStateOf recomposes only when the result switches between 0 and 1, not on every
        // offset change during a drag; keying remember on isFooter rebuilds it if the direction
        // changes.
        derivedStateOf {
            // Example: an offset of -40 gives 1 for the footer and 0 for the header, and an offset
            // of 0 gives 0 for both.
            if ((isFooter && state.indicatorOffset < 0) ||
                (!isFooter && state.indicatorOffset > 0)
            ) {
                1f
            } else {
                0f
            }
        }
    }

    // At alpha 0 the box is hidden but still takes its full width and height in the layout.
    Box(
        modifier = modifier
            .alpha(indicatorAlpha)
            .fillMaxWidth()
            .height(height),
        contentAlignment = alignment
    ) {
    }
}

/**
 * Footer variant: isFooter is true, so it shows only while indicatorOffset is negative.
 */
@Composable
fun HaloRefreshFooter(
    state: UltraSwipeRefreshState,
    modifier: Modifier = Modifier,
    height: Dp = 500.dp,
    alignment: Alignment = Alignment.Center,
    speed: Float = 1f,
    contentScale: ContentScale = ContentScale.Fit
) {
    HaloRefreshIndicator(
        state = state,
        isFooter = true,
        modifier = modifier,
        height = height,
        alignment = alignment,
        speed = speed,
        contentScale = contentScale
    )
}
