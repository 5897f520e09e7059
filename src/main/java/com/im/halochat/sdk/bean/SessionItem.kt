/*
 * Mutable session record. Every Int and Long field except last_read_message_id has no default and
 * must be passed. Strings default to empty, and last_read_message_id defaults to -1.
 */
package com.im.halochat.sdk.bean

data class SessionItem(
    var avatar: String = "",
    var category: Int,
    var chat_id: String = "",
    var create_at: Long,
    var id: Long,
    var latest_msg_content: String = "",
    var latest_msg_time: Long,
    var latest_msg_type: Int,
    var latest_msg_relate_id: String = "",
    var name: String = "",
    var ord: Int,
    var receiver_id: String = "",
    var state: Int,
    var tag: String = "",
    var update_at: Long,
    var last_read_message_id: Long = -1L,
    var username: String = ""
)
