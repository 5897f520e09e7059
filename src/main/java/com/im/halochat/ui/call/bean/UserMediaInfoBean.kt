/*
 * Immutable data for one call room: its ids, creator, timestamps, type and status flags, and an
 * optional member id list.
 */
package com.im.halochat.ui.call.bean

data class UserMediaInfoBean(
    val busy: Int,
    val create_uid: String?,
    val created_at: Long,
    val expire_time: Long,
    val is_private: Boolean,
    val name: String,
    val room_id: String,
    val status: Int,
    val temp_group_id: String,
    val type: Int,
    val user_ids: List<String>?,
    val chat_id: String
)
