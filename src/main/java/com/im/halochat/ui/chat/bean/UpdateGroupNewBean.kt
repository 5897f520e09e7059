/*
 * Holds the details of a group rename: the new name, the old name and the operator's user id. Each
 * defaults to an empty string.
 */
package com.im.halochat.ui.chat.bean

data class UpdateGroupNewBean (
    val new_name: String = "",
    val operator_user_id: String = "",
    val old_name: String = "",
)
