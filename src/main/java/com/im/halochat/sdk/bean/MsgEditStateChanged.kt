/*
 * Immutable holder of a message's edit status and new payload; the completion time defaults to 0.
 */
package com.im.halochat.sdk.bean

data class MsgEditStateChanged(
    val chat_id: String,
    val message_id: String,
    val status: Int,
    val edit_completed_at: Long = 0,
    val new_payload: String
)
