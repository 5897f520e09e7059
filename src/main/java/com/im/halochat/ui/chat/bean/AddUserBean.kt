/*
 * Pairs uid and join_mode with userName, the only mutable field.
 */
package com.im.halochat.ui.chat.bean

data class AddUserBean(
    val uid: String,
    val join_mode: Int,
    var userName: String,
)
