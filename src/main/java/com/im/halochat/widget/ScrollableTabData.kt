package com.im.halochat.widget

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.unit.Density

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("PrimitiveInCollection")
internal class ScrollableTabData (
    private val scrollState: ScrollState,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Starts as null so the first layout always scrolls.
     */
    private var selectedTab: Int? = null

    fun onLaidOut(
        density: Density,
        edgeOffset: Int,
        tabPositions: List<TabPosition>,
        selectedTab: Int
    ) {
        // Animate if the new tab is different from the old tab, or this is called for the first
        // time (i.e selectedTab is `null`).
        if (this.selectedTab != selectedTab) {
            this.selectedTab = selectedTab
            // An out-of-range index does nothing. A match also means tabPositions is non-empty,
            // which last() relies on.
            tabPositions.getOrNull(selectedTab)?.let {
                // Scrolls to the tab with [tabPosition], trying to place it in the center of the
                // screen or as close to the center as possible.
                val calculatedOffset = it.calculateTabOffset(density, edgeOffset, tabPositions)
                // No animation is launched when the scroll is already at the target.
                if (scrollState.value != calculatedOffset) {
                    coroutineScope.launch {
                        scrollState.animateScrollTo(
                            calculatedOffset,
                            animationSpec = ScrollableTabRowScrollSpec
                        )
                    }
                }
            }
        }
    }

    /**
     * @return the offset of the content inside this [TabPosition], to be centered in the
     * scrollable container.
     */
    private fun TabPosition.calculateTabOffset(
        density: Density,
        edgeOffset: Int,
        tabPositions: List<TabPosition>
    ): Int = with(density) {
        // Example: last right 500px and edgeOffset 52 give a total of 552. A maxValue of 192 gives
        // a visible width of 360. A tab at 300 with width 80 gives 300 - (180 - 40) = 160, within
        // 0..192.
        val totalTabRowWidth = tabPositions.last().right.roundToPx() + edgeOffset
        val visibleWidth = totalTabRowWidth - scrollState.maxValue
        val tabOffset = left.roundToPx()
        val scrollerCenter = visibleWidth / 2
        val tabWidth = width.roundToPx()
        val centeredTabOffset = tabOffset - (scrollerCenter - tabWidth / 2)
        // How much space we have to scroll. If the visible width is <= to the total width, then
        // we have no space to scroll as everything is always visible.
        val availableSpace = (totalTabRowWidth - visibleWidth).coerceAtLeast(0)
        centeredTabOffset.coerceIn(0, availableSpace)
    }
}
