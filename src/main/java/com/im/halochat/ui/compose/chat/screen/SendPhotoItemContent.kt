package com.im.halochat.ui.compose.chat.screen

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.im.halochat.ui.compose.chat.viewmodel.SendPhotoVM
import kotlinx.coroutines.CoroutineScope
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

/**
 * Item content for a reorderable photo row, usable wherever a LazyItemScope item lambda is
 * expected.
 */
class SendPhotoItemContent(
    private val items: List<Uri>,
    private val vm: SendPhotoVM,
    private val pagerState: PagerState,
    private val reorderableLazyRowState: ReorderableLazyListState,
    private val hapticFeedback: HapticFeedback,
    private val scope: CoroutineScope
) : @Composable LazyItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val uri = items[index]
        // getOrNull yields false instead of throwing when the pager page is past the end of
        // vm.uriList.
        val isSelected = (vm.uriList.getOrNull(pagerState.currentPage) == uri)
        // Only the photo shown in the pager can be dragged, and only when there is more than one
        val canDrag = vm.uriList.size > 1 && isSelected
        scope.ReorderableItem(
            reorderableLazyRowState,
            key = uri.toString(),
            content = SendPhotoItemAction(
                hapticFeedback = hapticFeedback,
                uri = uri,
                canDrag = canDrag,
                vm = vm,
                pagerState = pagerState,
                scope = this.scope,
                index = index
            )
        )
    }
}
