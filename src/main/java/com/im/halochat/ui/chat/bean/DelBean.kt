/*
 * Holds chat and receiver ids, a string list and types; each construction gets its own clientId
 * from getUuid() unless one is passed.
 */
package com.im.halochat.ui.chat.bean

import com.im.halochat.sdk.getUuid

data class DelBean(
    val chatId: String?, val receiveId: String?,
    val delList: List<String>?,
    val payloadType: Int,
    val receiveType: Int = 0,
    val clientId: String = getUuid(),
)
