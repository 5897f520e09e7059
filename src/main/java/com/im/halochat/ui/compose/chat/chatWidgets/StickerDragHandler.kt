/*
 * Turns a long-press drag on a sticker into a new direct_show_id for that sticker. On drag start
 * it opens the color picker, stores the touch x as the reference and clears pickEmojiId. While
 * dragging it publishes the horizontal offset from that reference. On drag end it resets the
 * offset and commits whatever id was written into pickEmojiId between start and end.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.im.halochat.sdk.bean.StickerItem
import com.im.halochat.ui.compose.chat.chatWidgets.input.chooseDirectShowId

class StickerDragHandler(
    private val showEmojiColorPicker: MutableState<Boolean>,
    private val dragReferenceX: MutableFloatState,
    private val currentDragOffsetX: MutableFloatState,
    private val pickEmojiId: MutableState<String>,
    private val item: StickerItem,
    private val list: SnapshotStateList<StickerItem>,
    private val onSelectSticker: (StickerItem) -> Unit,
    private val draged: MutableState<Boolean>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGesturesAfterLongPress(
            onDragStart = {
                showEmojiColorPicker.value = true
                dragReferenceX.floatValue = it.x
                currentDragOffsetX.floatValue = 0f
                pickEmojiId.value = ""
            },
            onDragEnd = {
                currentDragOffsetX.floatValue = 0f
                if (draged.value) {
                    // The picker closes only if a drag movement happened, so a long press released
                    // without moving leaves it open.
                    showEmojiColorPicker.value = false
                }
                draged.value = false
                if (!pickEmojiId.value.isEmpty()) {
                    // The copy replaces the original in the list, and indexOf needs the unchanged
                    // item to find its slot.
                    item.copy(direct_show_id = pickEmojiId.value).let {
                        chooseDirectShowId(it)
                        val index = list.indexOf(item)
                        // An index of -1 means the item is no longer in the list, so only the
                        // callback receives the updated sticker.
                        if (index != -1) list[index] = it
                        onSelectSticker(it)
                    }
                }
            },
            onDrag = { change, _ ->
                change.consume()
                draged.value = true
                currentDragOffsetX.floatValue = change.position.x - dragReferenceX.floatValue
            }
        )
    }
}
