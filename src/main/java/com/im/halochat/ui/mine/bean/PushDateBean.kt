/*
 * Data holder for push settings; only user_name can be reassigned.
 */
package com.im.halochat.ui.mine.bean

data class PushDateBean(
    val chat_id: String,
    val device_id: String,
    val expire_duration: Long,
    var user_name: String,
    val user_id: String,
)
