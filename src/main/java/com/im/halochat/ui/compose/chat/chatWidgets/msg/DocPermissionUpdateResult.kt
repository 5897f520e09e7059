/*
 * Pairs a required update status with an optional message that defaults to null.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

data class DocPermissionUpdateResult(
    val status: DocPermissionUpdateStatus,
    val message: String? = null
)
