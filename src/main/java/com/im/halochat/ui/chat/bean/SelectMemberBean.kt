/*
 * Holds one member's name, uid, user name and avatar string, all read-only.
 */
package com.im.halochat.ui.chat.bean

data class SelectMemberBean(
    val name:String,val uid:String,val userName:String,val avatar:String
)
