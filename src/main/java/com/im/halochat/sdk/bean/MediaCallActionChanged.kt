/*
 * Holds a chat id, a user id and an integer action, all mutable with defaults.
 */
package com.im.halochat.sdk.bean

data class MediaCallActionChanged(
    var chat_id: String? = "",
    var user_id: String? = "",
    var action: Int = 0
)
