/*
 * Renders one account row in a reorderable list. The card lifts with an animated shadow while it
 * is being dragged. A drag handle modifier that gives haptic feedback is passed to EditAccountItem
 * along with the account data.
 */
package com.im.halochat.ui.compose.walletnew

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.crdp
import sh.calvin.reorderable.ReorderableCollectionItemScope

@Composable
internal fun ReorderableCollectionItemScope.AccountDragItem(
    isDragging: Boolean,
    hapticFeedback: HapticFeedback,
    data: AccountData,
) {
    // Elevation animates between 0.dp at rest and 4.dp while isDragging is true, so the shadow
    // eases in and out instead of jumping.
    val elevation by animateDpAsState(if (isDragging) 4.dp else 0.dp)
    // The same shape is used for clipping and for the shadow, so both keep the 10.crdp() corners.
    val shape = RoundedCornerShape(10.crdp())
    // The fill colour comes from the current theme rather than a fixed value.
    val itemBgColor = LocalTheme.current.white
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .shadow(elevation, shape)
            .background(itemBgColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // draggableHandle comes from the ReorderableCollectionItemScope receiver, so this
        // composable must be called inside a reorderable item. The haptics fire when a drag passes
        // its start threshold and when it stops.
        val dragHandleModifier = Modifier
            .draggableHandle(
                onDragStarted = {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.GestureThresholdActivate)
                },
                onDragStopped = {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.GestureEnd)
                },
            )
        EditAccountItem(
            dragHandleModifier,
            data,
            {},
        )
    }
}
