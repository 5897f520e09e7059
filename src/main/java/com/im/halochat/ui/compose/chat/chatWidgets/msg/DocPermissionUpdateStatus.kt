/*
 * Lists the three outcomes a document permission update can report.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

enum class DocPermissionUpdateStatus {
    SUCCESS,
    FORBIDDEN,
    FAILED
}
