/*
 * Observes isScrollInProgress through snapshotFlow, keeps only the false (stopped) values, and
 * lets ScrollOnSearchCollector decide whether to snap the list or reveal search; suspends while
 * collecting.
 */
package com.im.halochat.ui.compose.message

import android.content.Context

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

import com.im.halochat.ui.compose.message.viewmodel.ChatListViewModel

import kotlinx.coroutines.flow.Flow

suspend fun watchScrollInProgress(
    scrollState: LazyListState,
    vm: ChatListViewModel,
    context: Context,
) {
    val scrollOnSearch: Flow<Boolean> = snapshotFlow { scrollState.isScrollInProgress}
    FilteredFlow(scrollOnSearch).collect(
        ScrollOnSearchCollector(vm, scrollState, context)
    )
}
