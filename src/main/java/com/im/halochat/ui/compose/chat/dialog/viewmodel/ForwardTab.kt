/*
 * Names the two tabs, chats and contacts, a forward view can switch between.
 */
package com.im.halochat.ui.compose.chat.dialog.viewmodel

enum class ForwardTab {
    CHATS,
    CONTACTS
}
