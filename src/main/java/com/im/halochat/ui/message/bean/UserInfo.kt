/*
 * User profile record whose nullable strings default to empty and whose numbers default to zero;
 * only avatar, username and state can be reassigned.
 */
package com.im.halochat.ui.message.bean

data class UserInfo(
    var avatar: String? = "",
    val avatar_color: String? = "",
    val name: String? = "",
    val user_id: String? = "",
    val chat_id: String? = "",
    val expire_duration: Long = 0,
    var username: String? = "",
    var state: Int = 0
)
