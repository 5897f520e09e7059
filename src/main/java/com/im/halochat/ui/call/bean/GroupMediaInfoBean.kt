/*
 * Immutable group media record with no default values.
 */
package com.im.halochat.ui.call.bean

data class GroupMediaInfoBean(
    val busy: Int,
    val create_uid: String,
    val created_at: Long,
    val expire_time: Long,
    val group_id: String,
    val is_private: Boolean,
    val name: String,
    val room_id: String,
    val status: Int,
    val temp_group_id: String,
    val type: Int,
    val user_ids: List<String>,
    val chat_id:String
)
