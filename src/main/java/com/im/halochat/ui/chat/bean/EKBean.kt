/*
 * Single-field chat id holder that can be built with no arguments.
 */
package com.im.halochat.ui.chat.bean

data class EKBean(
    val chat_id: String = ""
)
