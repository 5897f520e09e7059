/*
 * Immutable media record in which only create_uid and user_count accept null.
 */
package com.im.halochat.ui.call.bean

data class MediaInfoBean(
    val busy: Int,
    val call_started_at: Long,
    val create_uid: String?,
    val created_at: Long,
    val now_time: Long,
    val room_id: String,
    val type: Int,
    val user_count: Int? = 0,
    val chat_id: String,
    val group_id: String
)
