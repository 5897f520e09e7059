/*
 * Sets draftTextRestoreSettled to true; nothing in this function ever sets it back to false.
 */
package com.im.halochat.ui.compose.chat.viewmodel

internal fun BaseChatViewModel.settleDraftRestore() {
    draftTextRestoreSettled = true
}
