package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.lazy.LazyListState

import com.im.halochat.ui.compose.message.dialog.viewmodel.BlockUserSelectViewModel

private suspend fun scrollToCharacter(
    viewModel: BlockUserSelectViewModel,
    listState: LazyListState,
    char: String
) {
    val position =
        viewModel.contactList.indexOfFirst { it.char == char }
    // A letter with no matching group leaves the list where it is.
    if (position == -1) return

    // Each preceding group takes one header item plus one item per user
    var offset = 0
    for (i in 0..<position) {
        offset += 1 + viewModel.contactList[i].users.size
    }

    // With earlier groups of 3 and 2 users, the target header is item 7.
    listState.scrollToItem(offset)
}
