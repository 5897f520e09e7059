/*
 * Carries a group admin change: group, action, operator, and two id lists defaulting empty.
 */
package com.im.halochat.ui.compose.bean

data class GroupAdminChangedBean(

    val group_id :String? = "",
    val action :String? = "",
    val operator_user_id :String? = "",
    var admin_user_ids: List<String> = emptyList(),
    var user_ids: List<String> = emptyList()
)
