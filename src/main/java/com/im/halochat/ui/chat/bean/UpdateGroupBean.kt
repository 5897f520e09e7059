/*
 * Holds group and user ids and names, each defaulting to empty; only user_name is mutable.
 */
package com.im.halochat.ui.chat.bean

data class UpdateGroupBean(
    val group_id:String = "",
    val group_name:String = "",
    val user_id:String = "",
    var user_name:String = "",
    val old_group_name:String = "",
)
