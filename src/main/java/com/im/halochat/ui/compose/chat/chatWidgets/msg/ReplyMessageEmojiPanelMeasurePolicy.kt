/*
 * Measures two stacked children, a floating panel with an input panel tucked directly beneath it.
 * The layout's height is always taken from the collapsed state. The shared expanded flag only
 * moves the floating panel upward, so the panel can extend above the layout's top edge.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 展开时悬浮面板底端与收起面板底端对齐，但顶端不高于 minFloatingTopInWindow（相对 anchorTopInWindow 换算）；
 * 输入面板紧接悬浮面板下方并上移 0.5dp。整体高度按收起状态计算。
 */
private class ReplyMessageEmojiPanelMeasurePolicy(
    private val topSpacing: Dp,
    private val collapsedPanelHeight: Dp,
    private val minFloatingTopInWindow: Dp,
    private val anchorTopInWindow: Dp,
    private val expandedState: MutableState<Boolean>,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // Child 0 is the floating panel and child 1 is the input panel, so fewer than two children
        // throws. Minimum sizes are dropped, so each child can be narrower than the layout.
        val floatingPlaceable =
            measurables[0].measure(
                constraints.copy(minWidth = 0, minHeight = 0),
            )
        val inputPlaceable =
            measurables[1].measure(
                constraints.copy(minWidth = 0, minHeight = 0),
            )
        val topPx = topSpacing.roundToPx()
        val panelPx = collapsedPanelHeight.roundToPx()
        val floatingTop =
            if (expandedState.value) {
                // For example, a top of 8px, a panel of 100px and a floating height of 150px give
                // -42px, which aligns the bottom edges.
                val bottomAlignedTop = topPx + panelPx - floatingPlaceable.height
                // The window limit in layout coordinates. At density 1, a limit of 200dp and an
                // anchor of 300dp give -100px, so -42px is kept.
                val minTopPx = (minFloatingTopInWindow - anchorTopInWindow).roundToPx()
                bottomAlignedTop.coerceAtLeast(minTopPx)
            } else {
                topPx
            }
        // Overlaps the input panel by half a dp, rounded at the current density.
        val tuckPx = (-0.5f).dp.roundToPx()
        val inputTop = floatingTop + floatingPlaceable.height + tuckPx
        // Does not depend on floatingTop, so expanding never resizes the layout.
        val requiredHeightForPanels =
            topPx + panelPx + inputPlaceable.height
        return layout(constraints.maxWidth, requiredHeightForPanels) {
            floatingPlaceable.placeRelative(0, floatingTop)
            inputPlaceable.placeRelative(0, inputTop)
        }
    }
}
