package com.im.halochat.ui.compose.search

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import com.im.halochat.R
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.message.bean.SearchHistoryBean

// Layout of the search history chips: it measures each
// chip, places the toggle button, and wraps the chips into rows.

private fun SubcomposeMeasureScope.measureHistoryChips(horizontalGap: Dp, verticalGap: Dp, history: List<SearchHistoryBean>, showDeleteButton: Boolean, isHistoryExpand: Boolean, onItemClick: (String) -> Unit, onDeleteClick: (Long) -> Unit, toggleSize: Dp, onToggleClick: () -> Unit, constraints: Constraints): MeasureResult {
    val hGap = horizontalGap.roundToPx()
    val vGap = verticalGap.roundToPx()
    val maxW = constraints.maxWidth

    val chipPlaceables = history.map { item ->
        val filtered = subcompose("chip_${item.id}") {
            SearchHistoryChipsLayoutHistoryChip(showDeleteButton, onItemClick, onDeleteClick, item)
        }
        // With min sizes at 0, chips measure at their own size, not the parent's minimum.
        filtered.first().measure(constraints.copy(minWidth = 0, minHeight = 0))
    }
    val togglePlaceable = if (showDeleteButton) null else subcompose("toggle") {
        Icon(painter = painterResource(id = if (isHistoryExpand) R.drawable.ic_history_close else R.drawable.ic_history_open), contentDescription = null, modifier = Modifier.size(toggleSize).clickAnimCell { onToggleClick() }, tint = Color.Unspecified)
    }.first().measure(constraints.copy(minWidth = 0, minHeight = 0))

    val singleLine = fitsSingleLine(hGap, maxW, chipPlaceables)
    val needToggle = !showDeleteButton && !singleLine
    val placements = mutableListOf<ItemPlacement>()

    // 搜索面板：收起态只占单行，为切换按钮预留宽度
    if (!showDeleteButton && !isHistoryExpand && needToggle && togglePlaceable != null) {
        var leftX = 0
        // The row is at least as tall as the toggle, even when no chip fits.
        var singleH = togglePlaceable.height
        for (chip in chipPlaceables) {
            val itemX = if (placements.isEmpty()) 0 else leftX + hGap
            // The extra hGap is counted even for the first chip, so the gap before the toggle is
            // reserved. With maxW 300, hGap 8 and a 24 px toggle, a chip at x 0 fits only if its
            // width is at most 268.
            if (itemX + hGap + chip.width + togglePlaceable.width > maxW) break
            placements.add(ItemPlacement(chip, itemX, 0))
            leftX = itemX + chip.width
            singleH = maxOf(singleH, chip.height)
        }
        // If no chip fits, the toggle sits alone at x 0.
        val toggleX = if (placements.isEmpty()) 0 else leftX + hGap
        placements.add(ItemPlacement(togglePlaceable, toggleX, 0))
        return layout(maxW, singleH) { placements.forEach { p -> p.placeable.placeRelative(p.x, p.y) } }
    }

    // 其余情况（删除面板 / 展开态 / 单行装得下）：多行流式
    val orderedItems = if (showDeleteButton || !needToggle || togglePlaceable == null) chipPlaceables else chipPlaceables + togglePlaceable
    var x = 0; var y = 0; var lineH = 0
    for (p in orderedItems) {
        val newW = if (x == 0) p.width else x + hGap + p.width
        // A new row starts only after some item is on the current one, so a chip wider than maxW
        // still gets its own row.
        if (x != 0 && newW > maxW) { x = 0; y += lineH + vGap; lineH = 0 }
        val itemX = if (x == 0) 0 else x + hGap
        placements.add(ItemPlacement(p, itemX, y))
        x = itemX + p.width
        lineH = maxOf(lineH, p.height)
    }
    /**
     * Empty history gives height 0.
     */
    val totalHeight = if (placements.isNotEmpty()) y + lineH else 0
    return layout(maxW, totalHeight) { placements.forEach { p -> p.placeable.placeRelative(p.x, p.y) } }
}

/**
 * Widths 100 and 120 with gap 8 give 228. An empty list counts as fitting.
 */
private fun fitsSingleLine(horizontalGap: Int, maxWidth: Int, chips: List<Placeable>): Boolean {
    var width = 0
    chips.forEachIndexed { index, placeable ->
        width = if (index == 0) placeable.width else width + horizontalGap + placeable.width
        if (width > maxWidth) return false
    }
    return true
}
