/*
 * Holds a group id plus a user id and name; each defaults to an empty string.
 */
package com.im.halochat.ui.chat.bean

data class JoinGroupQrCode(
    var group_id: String = "",
    var user_id: String = "",
    var user_name: String = "",
)
