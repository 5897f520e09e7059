/*
 * Shows the search history panel: a title row with edit, clear-all and cancel actions above a
 * wrapping group of keyword chips. HistoryTitle keeps the editing and expanded flags as remembered
 * state and passes them down. SearchHistoryChipsLayout runs a SubcomposeLayout whose measure pass
 * composes and measures every chip plus an expand/collapse icon, then positions them. When not
 * editing and the chips overflow one row, the collapsed state shows a single row ending in the
 * icon, while the expanded state flows everything over several rows with the icon last; in edit
 * mode the icon is dropped and every chip flows with a delete button.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.im.halochat.launage.LanguageUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.SearchHistoryBean

@Composable
internal fun SearchHistoryChipsLayout(
    historys: List<SearchHistoryBean>,
    isEditingHistory: Boolean,
    isExpanded: Boolean,
    onExpandToggle: () -> Unit,
    onHistoryClick: (String) -> Unit,
    onHistoryDelete: (Long) -> Unit,
) {
    // These are converted to pixels inside the measure pass; chipHeight only sizes the toggle
    // icon, while chips take their height from their content.
    val itemSpacing = 8.dp
    val lineSpacing = 8.dp
    val chipHeight = 28.dp

    // With fillMaxWidth, constraints.maxWidth is the panel width, which serves both as the row
    // limit and as the reported layout width.
    SubcomposeLayout(
        modifier = Modifier.fillMaxWidth()
    ) { constraints ->

        measureSearchHistoryChips(
            itemSpacing = itemSpacing,
            lineSpacing = lineSpacing,
            historys = historys,
            isEditingHistory = isEditingHistory,
            isExpanded = isExpanded,
            onHistoryClick = onHistoryClick,
            onHistoryDelete = onHistoryDelete,
            chipHeight = chipHeight,
            onExpandToggle = onExpandToggle,
            scope = this,
            constraints = constraints
        )
    }
}


// Layout of the search history chips: it measures each
// chip, places the toggle button, and wraps the chips into rows.

private fun measureSearchHistoryChips(itemSpacing: Dp, lineSpacing: Dp, historys: List<SearchHistoryBean>, isEditingHistory: Boolean, isExpanded: Boolean, onHistoryClick: (String) -> Unit, onHistoryDelete: (Long) -> Unit, chipHeight: Dp, onExpandToggle: () -> Unit, scope: SubcomposeMeasureScope, constraints: Constraints): MeasureResult = with(scope) {
    // The gaps are rounded to whole pixels once, so all of the x and y arithmetic below stays in
    // integers.
    val hGap = itemSpacing.roundToPx()
    val vGap = lineSpacing.roundToPx()
    val maxW = constraints.maxWidth

    // Every chip is composed and measured, even those the collapsed row later leaves out; a
    // measured but unplaced chip is not drawn. Slot keys come from item.id.
    val chipPlaceables = historys.map { item ->
        val filtered = subcompose("chip_${item.id}") {
            HistoryChip(isEditingHistory, onHistoryClick, onHistoryDelete, item)
        }
        // The minimums are cleared so a chip wraps its content, while the maximum width is kept,
        // so no chip is measured wider than the row.
        filtered.first().measure(constraints.copy(minWidth = 0, minHeight = 0))
    }
    // In edit mode the toggle is never composed, so it is null and both branches below must handle
    // that.
    val togglePlaceable = if (isEditingHistory) null else subcompose("toggle") {
        // The close drawable shows while expanded and the open drawable while collapsed; tapping
        // flips isExpanded in HistoryTitle, which triggers recomposition and a new measure pass.
        Icon(painter = painterResource(id = if (isExpanded) R.drawable.ic_history_close else R.drawable.ic_history_open), contentDescription = null, modifier = Modifier.size(chipHeight).clickAnimCell { onExpandToggle() }, tint = Color.Unspecified)
    }.first().measure(constraints.copy(minWidth = 0, minHeight = 0))

    // This is decided from the chips alone, without the toggle: if they all fit on one row, no
    // toggle is shown in either state.
    val singleLine = fitsSingleLine(hGap, maxW, chipPlaceables)
    val needToggle = !isEditingHistory && !singleLine
    val placements = mutableListOf<ItemPlacement>()

    // 搜索面板：收起态只占单行，为切换按钮预留宽度
    if (!isEditingHistory && !isExpanded && needToggle && togglePlaceable != null) {
        var leftX = 0
        var singleH = togglePlaceable.height
        for (chip in chipPlaceables) {
            val itemX = if (placements.isEmpty()) 0 else leftX + hGap
            // The check reserves room for one gap plus the toggle after the chip, and it stops at
            // the first chip that does not fit, even if a later, shorter one would. Example: maxW
            // 300, hGap 8, toggle 28, chips 100, 120, 90: 0+8+100+28=136 fits; 108+8+120+28=264
            // fits; 236+8+90+28=362 breaks.
            if (itemX + hGap + chip.width + togglePlaceable.width > maxW) break
            placements.add(ItemPlacement(chip, itemX, 0))
            leftX = itemX + chip.width
            singleH = maxOf(singleH, chip.height)
        }
        // The toggle follows the last placed chip after one gap (236 in the example), or sits at
        // x=0 when no chip fits.
        val toggleX = if (placements.isEmpty()) 0 else leftX + hGap
        placements.add(ItemPlacement(togglePlaceable, toggleX, 0))
        // The height is the tallest of the toggle and the placed chips; the width is always the
        // full maxW.
        return layout(maxW, singleH) { placements.forEach { p -> p.placeable.placeRelative(p.x, p.y) } }
    }

    // 其余情况（删除面板 / 展开态 / 单行装得下）：多行流式
    val orderedItems = if (isEditingHistory || !needToggle || togglePlaceable == null) chipPlaceables else chipPlaceables + togglePlaceable
    var x = 0; var y = 0; var lineH = 0
    for (p in orderedItems) {
        // An x of 0 marks the start of a row, so the first item on a row gets no leading gap.
        val newW = if (x == 0) p.width else x + hGap + p.width
        // The row wraps when the item's right edge would pass maxW. Example: maxW 300, hGap 8,
        // widths 200 then 120: 200+8+120=328 > 300, so the second item starts a new row at y =
        // lineH + vGap.
        if (x != 0 && newW > maxW) { x = 0; y += lineH + vGap; lineH = 0 }
        val itemX = if (x == 0) 0 else x + hGap
        placements.add(ItemPlacement(p, itemX, y))
        x = itemX + p.width
        lineH = maxOf(lineH, p.height)
    }
    // An empty list yields height 0; with no history and no editing there are no chips and,
    // because singleLine is true, no toggle either.
    val totalHeight = if (placements.isNotEmpty()) y + lineH else 0
    layout(maxW, totalHeight) { placements.forEach { p -> p.placeable.placeRelative(p.x, p.y) } }
}

/**
 * Returns false as soon as the running width with gaps passes maxWidth; an empty list counts as
 * fitting.
 */
private fun fitsSingleLine(horizontalGap: Int, maxWidth: Int, chips: List<Placeable>): Boolean {
    var width = 0
    chips.forEachIndexed { index, placeable ->
        width = if (index == 0) placeable.width else width + horizontalGap + placeable.width
        if (width > maxWidth) return false
    }
    return true
}

@Composable
private fun HistoryChip(
    isEditingHistory: Boolean,
    onHistoryClick: (String) -> Unit,
    onHistoryDelete: (Long) -> Unit,
    historyItem: SearchHistoryBean
) {
    val theme = localTheme.current
    Box(
        modifier = Modifier
            .background(Color.White, RoundedCornerShape(20.dp))
            .padding(horizontal = 8.dp, vertical = 6.dp)
            .clickAnimCell {
                // In edit mode, tapping the chip body does nothing; only the delete icon responds.
                if (!isEditingHistory) onHistoryClick(historyItem.keyword)
            },
        contentAlignment = Alignment.TopStart
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            val text =
                if (historyItem.keyword.length > 15) historyItem.keyword.take(15) + "..." else historyItem.keyword
            Text(
                text = text,
                style = TextStyle(
                    color = theme.fontColor,
                    fontSize = 12.sp.scale()
                ),
            )
            // The separator and the delete icon appear only while editing, making every chip
            // wider, so wrapping and the single-row test are recomputed from the widths of each
            // pass.
            if (isEditingHistory) {
                Spacer(Modifier.width(6.dp))
                Text(
                    text = "|",
                    style = TextStyle(
                        color = theme.chatInputTextHint,
                        fontSize = 6.sp.scale(), fontWeight = FontWeight.Bold
                    ),
                )
                Spacer(Modifier.width(6.dp))
                Image(
                    painter = painterResource(R.drawable.ic_history_del),
                    contentDescription = "del",
                    modifier = Modifier
                        .size(10.dp.scale())
                        .clickAnimCell {
                            // This passes only the item's id; the chip disappears once the caller
                            // supplies a new historys list without it.
                            onHistoryDelete(historyItem.id)
                        }
                )
            }
        }
    }
}

/**
 * Search history block: the title with an edit toggle (editing shows the chips' delete buttons and
 * "clear all"), then the history chips.
 */
@Composable
fun HistoryTitle(
    historys: List<SearchHistoryBean>,
    onSearchItemClick: (String) -> Unit,
    onCancelHistoryClick: (Long) -> Unit,
    onCleanHistoryClick: (Boolean) -> Unit,
) {
    // Both flags live only in this composition. isExpanded is kept while editing, so leaving edit
    // mode restores the earlier collapsed or expanded state.
    var isEditing by remember { mutableStateOf(false) }
    var isExpanded by remember { mutableStateOf(false) }
    val theme = localTheme.current
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = LanguageUtils.getUiString(R.string.filter_searchHistory),
                modifier = Modifier.weight(1f),
                style = TextStyle(color = theme.fontT3, fontSize = 13.sp)
            )
            if (isEditing) {
                Text(
                    text = LanguageUtils.getUiString(R.string.buttons_clearAll),
                    modifier = Modifier.clickable { onCleanHistoryClick(true) },
                    style = TextStyle(color = theme.fontT1, fontSize = 13.sp, fontWeight = FontWeight.W500)
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = LanguageUtils.getUiString(R.string.buttons_cancel),
                    modifier = Modifier.clickable { isEditing = false },
                    style = TextStyle(color = theme.fontT1, fontSize = 13.sp)
                )
            } else {
                Text(
                    text = LanguageUtils.getUiString(R.string.action_edit),
                    modifier = Modifier.clickable { isEditing = true },
                    style = TextStyle(color = theme.fontT1, fontSize = 13.sp)
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        SearchHistoryChipsLayout(
            historys = historys,
            isEditingHistory = isEditing,
            isExpanded = isExpanded,
            onExpandToggle = { isExpanded = !isExpanded },
            onHistoryClick = onSearchItemClick,
            onHistoryDelete = onCancelHistoryClick
        )
    }
}
