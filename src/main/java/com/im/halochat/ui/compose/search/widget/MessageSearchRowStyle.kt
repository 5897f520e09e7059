/*
 * Selects between the global list and in-chat row layouts for MessageSearchItem.
 */
package com.im.halochat.ui.compose.search.widget

internal enum class MessageSearchRowStyle {
    Global,

    InChat
}
