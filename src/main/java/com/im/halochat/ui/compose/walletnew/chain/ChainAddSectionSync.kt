/*
 * Keeps the category tabs in step with manual scrolling of the main chain list. The content list's
 * first visible index becomes a flow. Each value goes to a ChainAddSectionCollector, together with
 * the section starts, the tabs list and scope, and the shared programmatic-scroll flags and
 * selection.
 */
package com.im.halochat.ui.compose.walletnew.chain

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope

/**
 * 监听主列表首个可见项索引，交给收集器同步分类高亮。
 */
internal suspend fun chainAddSectionSync(
    contentListState: LazyListState,
    sectionStartIndices: List<Int>,
    tabsCoroutineScope: CoroutineScope,
    isProgrammaticScroll: MutableState<Boolean>,
    programmaticScrollEndedAt: MutableState<Long>,
    selectedCategoryIndex: MutableState<Int>,
    tabsListState: LazyListState,
) {
    // snapshotFlow emits only when the index actually changes. collect suspends until the calling
    // coroutine is cancelled, so this runs as long as its launcher.
    snapshotFlow { contentListState.firstVisibleItemIndex }
        .collect(
            ChainAddSectionCollector(
                sectionStartIndices,
                tabsCoroutineScope,
                isProgrammaticScroll,
                programmaticScrollEndedAt,
                selectedCategoryIndex,
                tabsListState
            )
        )
}
