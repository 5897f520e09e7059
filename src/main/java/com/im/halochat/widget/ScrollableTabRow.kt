/*
 * Compose tab row that scrolls horizontally, built on SubcomposeLayout so the tabs are measured
 * before the divider and the indicator, which need the row width and the tab positions. Tabs sit
 * end to end between two edge paddings, and each is at least the minimum width. After every
 * placement their positions go to the indicator slot and to ScrollableTabData, together with the
 * padding and the selected index. TabRowDefaults supplies the divider, a bar indicator and the
 * modifier that animates the bar to the current tab.
 */
package com.im.halochat.widget

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The scroll that brings the selected tab towards the middle.
 */
internal val ScrollableTabRowScrollSpec = tween<Float>(durationMillis = 250, easing = FastOutSlowInEasing)

private val ScrollableTabRowMinimumTabWidth = 90.dp
/**
 * The default space before the first tab and after the last; it counts towards the scrollable
 * width.
 */
private val ScrollableTabRowEdgePadding = 52.dp

/**
 * Keys for the three subcompositions, so each slot keeps its own composition from one layout to
 * the next.
 */
private enum class TabSlots { Tabs, Divider, Indicator }

/**
 * A horizontally scrolling row of tabs laid out from edgePadding, each at least 90dp wide; the
 * selected tab is scrolled towards the middle. indicator gets every tab's position.
 */
@Composable
fun ScrollableTabRow(
    selectedTabIndex: Int,
    modifier: Modifier = Modifier,
    containerColor: Color = Color.Transparent,
    contentColor: Color = LocalContentColor.current,
    edgePadding: Dp = ScrollableTabRowEdgePadding,
    indicator: @Composable (tabPositions: List<TabPosition>) -> Unit = { tabPositions ->
        if (selectedTabIndex < tabPositions.size) {
            // Drawn only when the selected index has a recorded position; an index at or past the
            // tab count draws nothing.
            TabRowDefaults.Indicator(with(TabRowDefaults) { Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex]) })
        }
    },
    divider: @Composable () -> Unit = firstTabRowDivider,
    tabs: @Composable () -> Unit,
) {
    Surface(modifier = modifier, color = containerColor, contentColor = contentColor) {
        val scrollState = rememberScrollState()
        val coroutineScope = rememberCoroutineScope()
        // Keyed on the scroll state and the scope, so the same helper survives recomposition and
        // is rebuilt only when one of them changes.
        val scrollableTabData = remember(scrollState, coroutineScope) { ScrollableTabData(scrollState, coroutineScope) }
        SubcomposeLayout(
            Modifier.fillMaxWidth()
                .wrapContentSize(align = Alignment.CenterStart)
                .horizontalScroll(scrollState)
                .selectableGroup()
                .clipToBounds()
        ) { constraints ->
            val minTabWidth = ScrollableTabRowMinimumTabWidth.roundToPx()
            val padding = edgePadding.roundToPx()
            // Under horizontalScroll the incoming max width is unbounded, so each tab takes its
            // own width but never less than 90dp.
            val tabConstraints = constraints.copy(minWidth = minTabWidth)
            val tabPlaceables = subcompose(TabSlots.Tabs, tabs).map { it.measure(tabConstraints) }
            // For example, tabs of 200, 180 and 240 px with 52dp at density 2 (104 px) give 620 +
            // 208 = 828 px.
            val layoutWidth = tabPlaceables.sumOf { it.width } + padding * 2
            // With no tabs the height is 0 and the width is only the two paddings.
            val layoutHeight = tabPlaceables.maxOfOrNull { it.height } ?: 0
            layout(layoutWidth, layoutHeight) {
                val tabPositions = mutableListOf<TabPosition>()
                // Positions are in Dp from the row's start, padding included, which is also where
                // the indicator offset is measured from.
                var left = padding
                tabPlaceables.forEach {
                    it.placeRelative(left, 0)
                    tabPositions.add(TabPosition(left = left.toDp(), width = it.width.toDp()))
                    left += it.width
                }
                subcompose(TabSlots.Divider, divider).forEach {
                    // The divider is forced to the full row width with a free height and is placed
                    // on the row's bottom edge.
                    val placeable = it.measure(constraints.copy(minHeight = 0, minWidth = layoutWidth, maxWidth = layoutWidth))
                    placeable.placeRelative(0, layoutHeight - placeable.height)
                }
                subcompose(TabSlots.Indicator) { indicator(tabPositions) }.forEach {
                    // The indicator slot covers the whole row, so its content places itself inside
                    // it, as tabIndicatorOffset does from the bottom start.
                    it.measure(Constraints.fixed(layoutWidth, layoutHeight)).placeRelative(0, 0)
                }
                // Runs inside the placement block, once the positions are known, on every layout
                // pass.
                scrollableTabData.onLaidOut(this@SubcomposeLayout, padding, tabPositions, selectedTabIndex)
            }
        }
    }
}

object TabRowDefaults {

    @Composable
    fun Divider(
        modifier: Modifier = Modifier,
        thickness: Dp = DividerDefaults.Thickness,
        color: Color = DividerDefaults.color,
    ) = HorizontalDivider(modifier = modifier, thickness = thickness, color = color)

    /**
     * A bar (or, with a corner radius of half its height, a pill) under or behind the tab.
     */
    @Composable
    fun Indicator(
        modifier: Modifier = Modifier,
        height: Dp = 3.dp,
        cornerRadius: Dp = 0.dp,
        color: Color = LocalContentColor.current,
    ) {
        // fillMaxWidth takes whatever width the modifier chain leaves, so behind
        // tabIndicatorOffset the bar is exactly as wide as the tab.
        Box(modifier.fillMaxWidth().height(height).background(color, RoundedCornerShape(cornerRadius)))
    }

    /**
     * Places the indicator at the bottom start of the tab row, under the given tab, moving and
     * resizing it with an animation when the tab changes.
     */
    fun Modifier.tabIndicatorOffset(currentTabPosition: TabPosition): Modifier = composed {
        // Width and offset animate separately on the same 250ms curve, so moving to a wider tab
        // slides and stretches the bar together.
        val currentTabWidth by animateDpAsState(
            targetValue = currentTabPosition.width,
            animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing),
            label = "tabWidth",
        )
        val indicatorOffset by animateDpAsState(
            targetValue = currentTabPosition.left,
            animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing),
            label = "tabOffset",
        )
        // Spans the row, pins the content to the bottom start, then shifts it right by the tab's
        // left edge and narrows it to the tab's width.
        fillMaxWidth()
            .wrapContentSize(Alignment.BottomStart)
            .offset(x = indicatorOffset)
            .width(currentTabWidth)
    }
}
