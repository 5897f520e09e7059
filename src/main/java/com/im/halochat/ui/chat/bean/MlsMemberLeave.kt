/*
 * Pairs a group id with a single user id; neither can change after construction.
 */
package com.im.halochat.ui.chat.bean

data class MlsMemberLeave(
    val gid: String,
    val uid: String
)
