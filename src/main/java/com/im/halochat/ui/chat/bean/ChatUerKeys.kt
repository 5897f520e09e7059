/*
 * Wraps a required list of UseKeyBean entries as its single field.
 */
package com.im.halochat.ui.chat.bean

data class ChatUerKeys(
    val list: List<UseKeyBean>
)
