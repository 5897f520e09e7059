/*
 * Handles a tab click by marking the tab selected, finding where its section starts in the
 * flattened content list, and launching two independent animations, one scrolling the content
 * there and one bringing the clicked tab into view.
 */
package com.im.halochat.ui.compose.walletnew.chain

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TabClickScrollAction(
    private val idx: Int,
    private val sectionStartIndices: List<Int>,
    private val flatList: List<FlatItem>,
    private val contentCoroutine: CoroutineScope,
    private val tabsCoroutineScope: CoroutineScope,
    private val selectedCategoryIndex: MutableState<Int>,
    private val contentListState: LazyListState,
    private val isProgrammaticScroll: MutableState<Boolean>,
    private val programmaticScrollEndedAt: MutableState<Long>,
    private val tabsListState: LazyListState,
) : Function0<Unit> {
    override fun invoke() {
        selectedCategoryIndex.value = idx
        // An index outside sectionStartIndices falls back to item 0; e.g. idx 3 with two sections
        // targets 0.
        val targetIdx =
            if (idx >= 0 && idx < sectionStartIndices.size) {
                sectionStartIndices[idx]
            } else {
                0
            }
        // Keeps the target inside the list, e.g. a start of 12 with 10 items becomes 9; an empty
        // list gives 0.
        val capped = if (flatList.isNotEmpty()) targetIdx.coerceAtMost(flatList.lastIndex) else 0
        contentCoroutine.launch {
            ScrollToItemWithProgrammaticFlag(
                contentListState = contentListState,
                capped = capped,
                isProgrammaticScroll = isProgrammaticScroll,
                programmaticScrollEndedAt = programmaticScrollEndedAt
            ).invoke()
        }
        // Launched in its own scope, so the tab row scroll does not wait for the content scroll.
        tabsCoroutineScope.launch {
            ScrollTabToItem(tabsListState = tabsListState, idx = idx).invoke()
        }
    }
}
