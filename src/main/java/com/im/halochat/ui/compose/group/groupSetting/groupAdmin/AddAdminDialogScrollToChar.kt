package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import androidx.compose.foundation.lazy.LazyListState

/** Scrolls to the header of the section for [char]; each earlier section takes one header row plus its users. */
suspend fun addAdminDialogScrollToChar(dataList: List<AddAdminSection>, listState: LazyListState, char: String) {
    var i: Int
    // If char matches no section's char, index is -1 and the list does not scroll.
    val index = dataList.indexOfFirst { it.char == char }
    if (index < 0) return
    val subList = dataList.subList(0, index)
    val iterator = subList.iterator()
    i = 0
    while (iterator.hasNext()) {
        i += iterator.next().users.size + 1
    }
    // Example: sections A with 2 users and B with 3. For "B", index is 1 and i is 3, so this
    // scrolls to item 3.
    listState.scrollToItem(i)
}
