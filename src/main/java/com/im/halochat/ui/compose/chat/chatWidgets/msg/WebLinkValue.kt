/*
 * Holds the nullable name, title, desc, icon and img strings that describe a web link.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

data class WebLinkValue(
    val name: String?,
    val title: String?,
    val desc: String?,
    val icon: String?,
    val img: String?,
)
