/*
 * Maps a tap on the horizontally scrolled amount text to a caret index in the raw, unformatted
 * amount. The tap x is shifted by the scroll offset so it lines up with the full text layout. The
 * layout's formatted character offset is then turned into a raw index through
 * formattedToRawIndexMap.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.TextLayoutResult

suspend fun PointerInputScope.caretTapHandler(
    horizontalScrollState: androidx.compose.foundation.ScrollState,
    fullTextLayout: TextLayoutResult,
    formattedToRawIndexMap: IntArray,
    TOKEN_DIALOG_DEBOUNCE_TIME: Long,
    lastTokenDialogTime: MutableLongState,
    isSelectingToken: MutableState<Boolean>,
    amount: MutableState<String>,
    cursorPosition: MutableIntState,
) {
    // If showTokenSelectionIfNeeded returns true, or the amount is empty, the tap is consumed and
    // the caret stays where it is.
    detectTapGestures(onTap = { offset ->
        if (showTokenSelectionIfNeeded(
                addressLength = TOKEN_DIALOG_DEBOUNCE_TIME,
                previewAddressLength = lastTokenDialogTime,
                showTokenSelector = isSelectingToken
            )
        ) return@detectTapGestures
        if (amount.value.isEmpty()) return@detectTapGestures

        val tapX = offset.x + horizontalScrollState.value
        fullTextLayout.let {
            // A tap beyond the laid-out text width puts the caret at the end.
            if (tapX > it.size.width) {
                cursorPosition.intValue = amount.value.length
            } else {
                val textOffset = it.getOffsetForPosition(Offset(tapX, offset.y))

                // Convert formatted position back to raw position
                val rawPosition =
                    formattedToRawIndexMap.getOrNull(textOffset) ?: amount.value.length
                // An offset with no entry in the map falls back to the end of the amount, and the
                // clamp keeps the index in range: a mapped 9 on a 5-character amount becomes 5.
                cursorPosition.intValue = rawPosition.coerceIn(0, amount.value.length)
            }
        }
    })
}
