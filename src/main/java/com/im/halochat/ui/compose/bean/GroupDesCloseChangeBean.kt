/*
 * Carries a group's disabled actions; only that list lacks a default.
 */
package com.im.halochat.ui.compose.bean

data class GroupDesCloseChangeBean(
    val group_id :String? = "",
    val operator_user_id :String? = "",
    val disabled_actions: List<String>
)
