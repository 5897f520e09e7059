/*
 * Holds message content with its entities and an optional emoji count; every field has a default,
 * so it can be built without arguments.
 */
package com.im.halochat.ui.chat.bean

data class PayLoadBean(
    val content: String = "",
    var entities: List<Entity> = emptyList(),
    var emojiOnlyCount: Int? = null
)
