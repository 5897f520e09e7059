/*
 * Jumps the list straight to the item at the current index, without animating.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.input

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

suspend fun emojiColorItemPickerScroll(
    listState: LazyListState, currentIndex: State<Int>) =
    listState.scrollToItem(currentIndex.value)
