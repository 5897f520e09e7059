/*
 * Holds one message's search fields, all defaulted: payload_type to 1, timestamps to zero.
 */
package com.im.halochat.sdk.bean

data class SearchMessageInfo(
    var cli_msg_id: String = "",

    var owner_id: String = "",

    var chat_id: String = "",

    var payload: String = "",

    var payload_type: Int = 1,

    var created_at: Long = 0L,

    var updated_at: Long = 0L
)
