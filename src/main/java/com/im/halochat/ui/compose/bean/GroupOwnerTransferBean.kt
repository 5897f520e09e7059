/*
 * Records a group owner transfer with group, operator and new owner ids, each defaulting to empty.
 */
package com.im.halochat.ui.compose.bean

data class GroupOwnerTransferBean(
        val group_id: String? = "",
        val operator_user_id: String? = "",
        val new_owner_id: String? = "",
)
