/*
 * Draws each thumbnail in a reorderable row of photos waiting to be sent and keeps that row in
 * step with a pager. SendPhotoItemContent runs once per lazy row index, wraps the Uri in a
 * ReorderableItem and passes the library's drag flag to SendPhotoItemAction, which builds the
 * thumbnail itself. The two classes share state through vm: uriList decides selection, dragging
 * switches taps between delete and navigate, and draggingIndex records the thumbnail being
 * dragged. The pager's current page decides which thumbnail gets the border and the drag handle.
 */
package com.im.halochat.ui.compose.chat.screen

import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.chat.viewmodel.SendPhotoVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sh.calvin.reorderable.ReorderableCollectionItemScope
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

class SendPhotoItemContent(
    private val items: List<Uri>,
    private val vm: SendPhotoVM,
    private val pagerState: PagerState,
    private val reorderableLazyRowState: ReorderableLazyListState,
    private val hapticFeedback: HapticFeedback,
    private val scope: CoroutineScope
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val uri = items[index]
        // Selection compares Uris, not indexes: the Uri at the pager's page in vm.uriList must
        // equal this row's Uri. If the page is past the end of uriList, getOrNull gives null and
        // no thumbnail is selected.
        val isSelected = (vm.uriList.getOrNull(pagerState.currentPage) == uri)
        // Only the photo shown in the pager can be dragged, and only when there is more than one
        val canDrag = vm.uriList.size > 1 && isSelected
        // The reorder state tracks items by this string key, so two equal Uris would share one
        // key.
        scope.ReorderableItem(
            reorderableLazyRowState,
            key = uri.toString(),
        ) { isDragging ->
            SendPhotoItemAction(
                hapticFeedback = hapticFeedback,
                uri = uri,
                canDrag = canDrag,
                vm = vm,
                pagerState = pagerState,
                scope = this@SendPhotoItemContent.scope,
                index = index
            )(this, isDragging)
        }
    }
}

/**
 * Content of one reorderable thumbnail: a long-press drag turns on delete mode for 500ms past its
 * end, a tap deletes in delete mode and otherwise shows the photo in the pager.
 */
class SendPhotoItemAction(
    private val hapticFeedback: HapticFeedback,
    private val uri: Uri,
    private val canDrag: Boolean,
    private val vm: SendPhotoVM,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val index: Int
) {
    @Composable
    operator fun invoke(itemScope: ReorderableCollectionItemScope, isDragging: Boolean) = with(itemScope) {
        val interactionSource = remember { MutableInteractionSource() }
        val isDraggingState by interactionSource.collectIsDraggedAsState()
        if (isDragging) {
            // Runs once each time isDragging turns true, since the effect leaves composition when
            // the drag ends and re-enters on the next drag.
            LaunchedEffect(Unit) {
                hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            }
        }
        // Restarts on each change of the drag flag; this includes the first composition, where the
        // flag is false and a reset is scheduled.
        LaunchedEffect(isDraggingState) {
            if (isDraggingState) {
                vm.dragging.value = true
            } else {
                // The delayed reset runs in the outer scope, so restarting or leaving this effect
                // does not cancel it.
                scope.launch {
                    delay(500)
                    vm.dragging.value = false
                }
            }
        }
        // Unlike isSelected, the border goes by position: row index 3 is outlined while the pager
        // shows page 3.
        val isCurrent = index == pagerState.currentPage
        ThumbnailImage(
            modifier = Modifier
                .longPressDraggableHandle(
                    enabled = canDrag,
                    interactionSource = interactionSource,
                    onDragStarted = { vm.draggingIndex.value = index },
                    onDragStopped = { vm.draggingIndex.value = -1 }
                )
                .then(if (isCurrent) Modifier.border(BorderStroke(2.dp, color = Color.White), RoundedCornerShape(roundedScale(12.dp))) else Modifier)
                .zIndex(if (isCurrent) 1f else 0f),
            uri = uri,
            showDelete = vm.dragging.value,
            onClick = {
                if (vm.dragging.value) {
                    vm.deletePhoto(it)
                } else {
                    // onClick is not a suspend function, so the pager animation is launched in the
                    // outer scope.
                    scope.launch { pagerState.animateScrollToPage(index) }
                }
            }
        )
    }
}
