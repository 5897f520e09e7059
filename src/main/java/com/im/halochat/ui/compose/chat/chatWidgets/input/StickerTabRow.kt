/*
 * Renders a scrollable tab strip of sticker sets that stays in sync with a sticker LazyList. It
 * maps each set_id to the list index of its header row, giving each set one header plus its
 * content rows, and rebuilds that map only when the joined id string changes. One effect clamps
 * the selected tab when the sets change, and another follows the list's first visible item and
 * selects the set whose section contains it. The clamped selection drives the indicator, and the
 * tab content gets the index map, list state and shared selection state.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.input

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.im.halochat.sdk.bean.StickerSet
import com.im.halochat.sdk.im.StickerManager
import com.im.halochat.widget.ScrollableTabRow
import com.im.halochat.widget.TabRowDefaults
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

@Composable
internal fun ColumnScope.StickerTabRow(
    lazyListState: LazyListState,
    stickerSets: List<StickerSet>,
    stickerManager: StickerManager,
    category: Int,
    rowNum: Int,
) {
    val coroutineScope = rememberCoroutineScope()

    // 使用字符串作为 key 确保变化检测准确（避免引用相等性问题）
    val stickerSetsKey = stickerSets.joinToString { it.set_id }

    // 根据StickerSet的count计算每个tab的起始索引（用于滚动定位）
    val alphabetIndices =
        remember(stickerSetsKey) {
            val indices = mutableMapOf<String, Int>()
            // Running list position; after each set it points at the next set's header row.
            var currentIndex = 0

            stickerSets.forEach { stickerSet ->
                val setId = stickerSet.set_id
                // Sets with an empty id get no entry and take up no rows, so later sets start
                // right after the previous non-empty one.
                if (setId.isNotEmpty()) {
                    indices[setId] = currentIndex
                    // 每个分类占用：1行标题 + ceil(count/rowNum)行表情内容
                    val count = stickerSet.count
                    // Ceiling division: count 10 and rowNum 4 give 10 % 4 = 2, so 2 + 1 = 3 rows,
                    // and the next set starts 1 + 3 = 4 items later.
                    val contentRows = if (count % rowNum == 0) count / rowNum else (count / rowNum) + 1
                    currentIndex += 1 + contentRows
                }
            }
            indices
        }

    // 使用 State 来跟踪选中的标签索引
    val selectedIndexState = remember { mutableIntStateOf(0) }
    var selectedIndex by selectedIndexState
    // 当表情包设置列表发生变化时，将选中索引限制在有效范围内
    LaunchedEffect(stickerSetsKey) {
        // With an empty list this is 0, so the selection falls back to 0 instead of calling
        // coerceIn with an upper bound below its lower bound.
        val maxIndex = (stickerSets.size - 1).coerceAtLeast(0)
        val safeIndex = selectedIndex.coerceIn(0, maxIndex)
        selectedIndex = safeIndex
    }

    // 监听列表滚动，自动更新选中的tab
    LaunchedEffect(lazyListState, alphabetIndices) {
        // The map is built with mutableMapOf, which keeps insertion order, so its entries are in
        // ascending index order and lastOrNull picks the section that contains the first visible
        // item.
        snapshotFlow { lazyListState.firstVisibleItemIndex }
            .map { firstVisibleIndex ->
                // 找到起始索引不大于当前可见项的最后一个分类
                alphabetIndices.entries.lastOrNull { firstVisibleIndex >= it.value }?.key
            }
            .distinctUntilChanged()
            .collect { setId ->
                setId?.let {
                    // 根据setId找到对应的tab索引
                    val newSelectedIndex = stickerSets.indexOfFirst { stickerSet -> stickerSet.set_id == it }
                    // Skips the write when the tab is already selected, so recomposition is not
                    // triggered for no change.
                    if (newSelectedIndex >= 0 && newSelectedIndex != selectedIndex) {
                        selectedIndex = newSelectedIndex
                    }
                }
            }
    }

    // Returns before rendering because coerceIn(0, -1) on the next line would throw for an empty
    // list; both effects are still registered above.
    if (stickerSets.isEmpty()) return
    val currentSelectedIndex = selectedIndex.coerceIn(0, stickerSets.size - 1)
    
    // 带圆角指示器的可滚动标签栏
    ScrollableTabRow(
        selectedTabIndex = currentSelectedIndex,
        modifier = Modifier
            .padding(horizontal = 4.dp)
            .padding(top = 0.dp, bottom = 0.dp),
        containerColor = Color.Transparent,
        edgePadding = 8.dp,
        indicator = { tabPositions ->
            if (tabPositions.isNotEmpty()) {
                // Clamped again because the row can report fewer tab positions than there are
                // sets.
                val safeIndex = currentSelectedIndex.coerceIn(0, tabPositions.size - 1)
                TabRowDefaults.Indicator(
                    with(TabRowDefaults) { Modifier.tabIndicatorOffset(tabPositions[safeIndex]) },
                    50.dp,
                    25.dp,
                    Color.Black.copy(alpha = 0.05f)
                )
            }
        },
        divider = {
            // 空divider，完全移除小线条
        },
        tabs = { stickerTabRowContent(stickerSets, currentSelectedIndex, alphabetIndices, coroutineScope, lazyListState, this@StickerTabRow, selectedIndexState, category) },
    )
}
