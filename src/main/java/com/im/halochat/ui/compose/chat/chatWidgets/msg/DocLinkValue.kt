/*
 * Carries a document link's display fields and permission strings; every field is nullable and
 * none has a default, so callers must pass each one.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

data class DocLinkValue(
    val title: String?,
    val desc: String?,
    val type: String?,
    val img: String?,
    val status: String?,
    val permission: String?,
    val target_permission: String?,
    val setting_permission: List<String>?
)
