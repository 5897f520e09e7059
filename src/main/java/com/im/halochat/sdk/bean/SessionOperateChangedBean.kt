/*
 * Immutable pair of a chat_id and an Int operate code, both required.
 */
package com.im.halochat.sdk.bean

data class SessionOperateChangedBean(
    val chat_id: String,
    val operate: Int
)
