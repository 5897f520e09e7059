/*
 * Builds a pointer handler for a sticker that opens the emoji color picker on long press, follows
 * the horizontal drag and applies the picked variant on release. The start, drag and end callbacks
 * share the caller's state objects. Start opens the picker, records the press x and clears both
 * the offset and the picked id. Each drag event marks the gesture as dragged and stores the
 * pointer's x relative to that reference. End resets the offset, closes the picker only if a drag
 * happened, and applies the variant only if pickEmojiId was filled in before release.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.input

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import com.im.halochat.sdk.bean.StickerItem

fun stickerTableDragHandler(
    showEmojiColorPicker: MutableState<Boolean>,
    dragReferenceX: MutableFloatState,
    currentDragOffsetX: MutableFloatState,
    pickEmojiId: MutableState<String>,
    item: StickerItem,
    list: SnapshotStateList<StickerItem>,
    onSelectSticker: (StickerItem) -> Unit,
    draged: MutableState<Boolean>): PointerInputEventHandler {
    return PointerInputEventHandler {
        detectDragGesturesAfterLongPress(
            onDragStart = { offset ->
                stickerDragStart(
                    showEmojiColorPicker = showEmojiColorPicker,
                    dragReferenceX = dragReferenceX,
                    currentDragOffsetX = currentDragOffsetX,
                    pickEmojiId = pickEmojiId,
                    offset = offset)
            },
            onDragEnd = {
                stickerDragEnd(
                    item = item,
                    list = list,
                    onSelectSticker = onSelectSticker,
                    currentDragOffsetX = currentDragOffsetX,
                    showEmojiColorPicker = showEmojiColorPicker,
                    pickEmojiId = pickEmojiId,
                    draged = draged)
            },
            onDrag = { change, dragAmount ->
                stickerDragChange(
                    draged= draged,
                    dragReferenceX = dragReferenceX,
                    currentDragOffsetX = currentDragOffsetX,
                    change = change,
                    dragAmount = dragAmount)
            },
        )
    }
}

private fun stickerDragStart(
    showEmojiColorPicker: MutableState<Boolean>,
    dragReferenceX: MutableFloatState,
    currentDragOffsetX: MutableFloatState,
    pickEmojiId: MutableState<String>,
    offset: Offset
) {
    showEmojiColorPicker.value = true
    // Later drag offsets are measured from this x.
    dragReferenceX.floatValue = offset.x
    currentDragOffsetX.floatValue = 0f
    // Clearing the id means a release with no new choice won't re-apply an earlier variant.
    pickEmojiId.value = ""
}

private fun stickerDragEnd(
    item: StickerItem,
    list: SnapshotStateList<StickerItem>,
    onSelectSticker: (StickerItem) -> Unit,
    currentDragOffsetX: MutableFloatState,
    showEmojiColorPicker: MutableState<Boolean>,
    pickEmojiId: MutableState<String>,
    draged: MutableState<Boolean>,
) {
    currentDragOffsetX.floatValue = 0f
    // A long press released without any drag leaves the picker open.
    if (draged.value) {
        showEmojiColorPicker.value = false
    }
    // Reset so the next gesture starts undragged.
    draged.value = false
    // An empty id means no variant was picked during this gesture.
    if (pickEmojiId.value.isNotEmpty()) {
        val copyItem =
            item.copy(direct_show_id = pickEmojiId.value)
        chooseDirectShowId(copyItem)
        // The item is found by equality. If it is no longer in the list, the list stays unchanged,
        // but the copy is still passed to onSelectSticker.
        val index = list.indexOf(item).takeIf { it != -1 }
        index?.let {
            list[it] = copyItem
        }
        onSelectSticker(copyItem)
    }
}

private fun stickerDragChange(
    draged: MutableState<Boolean>,
    dragReferenceX: MutableFloatState,
    currentDragOffsetX: MutableFloatState,
    change: PointerInputChange,
    dragAmount: Offset
) {
    // Consuming the change marks it as handled for other pointer handlers, such as an enclosing
    // scroll.
    change.consume()
    draged.value = true
    // For example, a press at x 40 with the pointer now at x 100 gives an offset of 60, and a
    // pointer at x 10 gives -30.
    currentDragOffsetX.floatValue = change.position.x - dragReferenceX.floatValue
}
