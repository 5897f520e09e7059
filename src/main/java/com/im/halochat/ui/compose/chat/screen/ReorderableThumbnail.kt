/*
 * Draws one thumbnail in a reorderable collection. A long press starts a drag with haptic feedback
 * at its start and end, and the dragged item is drawn enlarged. A tap either removes the photo
 * from the view model or moves the pager to this thumbnail's page. Pager scrolls are launched on
 * the given scope because scrollToPage suspends.
 */
package com.im.halochat.ui.compose.chat.screen

import android.net.Uri
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.im.halochat.ui.compose.chat.viewmodel.SendPhotoVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sh.calvin.reorderable.ReorderableCollectionItemScope

class ReorderableThumbnail(
    private val hapticFeedback: HapticFeedback,
    private val uri: Uri,
    private val canDelete: Boolean,
    private val vm: SendPhotoVM,
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val index: Int
) {
    @Composable
    fun ReorderableCollectionItemScope.Content(isDragging: Boolean) {
        val modifier = Modifier
            .longPressDraggableHandle(
                onDragStarted = {
                    hapticFeedback.performHapticFeedback(
                        HapticFeedbackType.GestureThresholdActivate
                    )
                },
                onDragStopped = {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.GestureEnd)
                }
            )
            .graphicsLayer {
                // Dragging scales the thumbnail up by 20 percent inside the graphics layer, so its
                // layout size stays the same.
                val scale = if (isDragging) 1.2f else 1f
                scaleX = scale
                scaleY = scale
            }

        val onThumbnailClick: (Uri) -> Unit = { clickedUri ->
            if (canDelete) {
                vm.removePhoto(clickedUri)

                // ✅ Safely adjust pager after removal
                scope.launch {
                    // This is read in the coroutine after removePhoto, so the page is clamped to
                    // the shorter list. For example, on page 4 with 4 photos left, lastIndex 3
                    // moves the pager to page 3. If no photos remain, no scroll happens.
                    val lastIndex = vm.uriList.lastIndex
                    if (lastIndex >= 0) {
                        val targetPage = pagerState.currentPage.coerceAtMost(lastIndex)
                        pagerState.scrollToPage(targetPage)
                    }
                }
            } else {
                scope.launch { pagerState.scrollToPage(index) }
            }
        }

        ThumbnailImage(
            modifier,
            uri,
            canDelete,
            onThumbnailClick
        )
    }
}
