/*
 * Draws a pill-shaped tab indicator that slides between tabs as the pager is swiped. The current
 * page picks the base tab, and the page offset fraction moves the indicator's left edge toward a
 * neighbouring tab and widens it.
 */
package com.im.halochat.ui.compose.widget

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.lerp
import com.im.halochat.widget.TabPosition
import kotlin.math.abs

@Composable
fun PagerTabIndicator(
    tabPositions: List<TabPosition>,
    pagerState: PagerState,
    color: Color,
    percent: Float = 1f
) {
    val currentPageState = rememberUpdatedState(newValue = pagerState.currentPage)
    // This State object keeps the same identity across recompositions, so as a remember key it
    // does not rebuild the lambda, which reads the live fraction while drawing.
    val pageOffsetState = rememberUpdatedState(newValue = pagerState.currentPageOffsetFraction)
    // tabPositions needs an entry for the current page; the neighbours are null at either end, so
    // no sliding happens there.
    val currentTab = tabPositions[currentPageState.value]
    val previewTab = tabPositions.getOrNull(currentPageState.value - 1)
    val nextTab = tabPositions.getOrNull(currentPageState.value + 1)
    val onDraw: DrawScope.() -> Unit = remember(percent, currentTab,pageOffsetState,nextTab,previewTab,color) {
        {
            val indicatorWidth =  currentTab.width.toPx() * percent
            var indicatorOffset = currentTab.left.toPx()
            val offset = pageOffsetState.value
            if (offset > 0 && nextTab != null) {
                indicatorOffset = lerp(currentTab.left, nextTab.left, offset).toPx()
            }
            else if(offset < 0 && previewTab != null) {
                indicatorOffset = lerp(currentTab.left, previewTab.left, -offset).toPx()
            }
            // The canvas height is used as the indicator thickness
            val totalWidth = size.height
            // Despite its name, this is the width that percent leaves over, and half of it shifts
            // the bar right to centre it: a 100-wide tab with percent 0.4 gives a 40-wide bar
            // shifted by 30.
            val indicatorHeight =  currentTab.width.toPx() * (1 - percent)
            val indicatorY = indicatorHeight / 2
            // At offset 0.5 that 40-wide bar stretches to 60, and it returns to 40 at offset 0.
            val finalWidth = indicatorWidth + (indicatorWidth * abs(offset))
            val indicatorCorner = totalWidth / 2f
            drawRoundRect(
                color = color,
                topLeft = Offset(indicatorOffset + indicatorY, 0f),
                size = Size(finalWidth, totalWidth),
                cornerRadius = CornerRadius(indicatorCorner, indicatorCorner)
            )
        }
    }
    Canvas(modifier = Modifier, onDraw = onDraw)
}
