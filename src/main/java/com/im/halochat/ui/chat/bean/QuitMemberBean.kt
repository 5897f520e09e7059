/*
 * Holds a group id, a user id and that user's changeable name.
 */
package com.im.halochat.ui.chat.bean

data class QuitMemberBean(
    val group_id:String,val user_id:String,var user_name:String
)
