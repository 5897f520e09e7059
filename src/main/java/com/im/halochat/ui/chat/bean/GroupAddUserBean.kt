/*
 * Holds a list of user ids alongside a list of AddUserBean entries.
 */
package com.im.halochat.ui.chat.bean

data class GroupAddUserBean(
    val user_ids: List<String>,
    val users: List<AddUserBean>
)
