/*
 * Carries a group description change: group, operator and new text.
 */
package com.im.halochat.ui.compose.bean

data class GroupDesChangeBean(
    val group_id :String? = "",
    val operator_user_id :String? = "",
    val description :String? = ""
)
