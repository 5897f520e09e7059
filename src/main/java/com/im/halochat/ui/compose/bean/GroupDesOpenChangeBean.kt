/*
 * Carries a group's restricted actions; only that list lacks a default.
 */
package com.im.halochat.ui.compose.bean

data class GroupDesOpenChangeBean(

    val group_id :String? = "",
    val operator_user_id :String? = "",
    val restricted_actions: List<String>
)
