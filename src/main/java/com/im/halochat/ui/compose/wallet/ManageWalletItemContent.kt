/*
 * Draws one row of a reorderable wallet list. It takes the AccountData at index and wraps it in a
 * ReorderableItem keyed by that data's hash code. Inside, it lays out an EditAccountItem whose
 * modifier is the drag handle. While the row is dragged, its shadow animates up to 4dp, and the
 * start and stop of a drag each fire haptic feedback through the HapticFeedback passed in.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.dp

import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.crdp

import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

@Composable
internal fun LazyItemScope.ManageWalletItemContent(
    items: List<AccountData>,
    reorderableLazyListState: ReorderableLazyListState,
    hapticFeedback: HapticFeedback,
    index: Int
) {
    // index must lie within items; an out-of-range index throws.
    val data = items[index]
    // The reorder state finds this row by its key, so two accounts with equal hash codes would
    // share one key.
    ReorderableItem(
        reorderableLazyListState,
        key = data.hashCode()
    ) { isDragging: Boolean ->
        val elevation by animateDpAsState(if (isDragging) 4.dp else 0.dp)
        // Clip and shadow use the same rounded shape, so the animated shadow follows the card's
        // corners.
        val modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(crdp(10)))
            .shadow(elevation = elevation, shape = RoundedCornerShape(crdp(10)))
            .background(localTheme.current.white)
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = modifier
        ) {
            // Remembered per hapticFeedback, so the lambda survives recomposition; a long-press
            // buzz marks the start of a drag.
            val onDragStarted: (Offset) -> Unit = remember(hapticFeedback) {
                { _: Offset -> hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress) }
            }
            val onDragStopped: () -> Unit = remember(hapticFeedback) {
                { hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove) }
            }
            val onEditClick: () -> Unit = remember { {} }

            // Only this item carries draggableHandle, so drags start from the row's content.
            EditAccountItem(
                modifier = Modifier.draggableHandle(
                    onDragStarted = onDragStarted,
                    onDragStopped = onDragStopped
                ),
                data = data,
                onEditClick = onEditClick
            )
        }
    }
}
