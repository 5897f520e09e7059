/*
 * Wraps one nullable id, which has no default, so callers must pass it.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

data class UserGroupLinkValue(
    val id: String?
)
