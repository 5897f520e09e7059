/*
 * Holds a user's id, fixed once set, and a name that can be reassigned.
 */
package com.im.halochat.ui.chat.bean

data class Member(
    val user_id: String,
    var user_name: String
)
