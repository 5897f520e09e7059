/*
 * Sets the group name locally and runs the callback; null groupData stays null.
 */
package com.im.halochat.ui.compose.group.groupManagement

fun GroupManagerViewModel.applyGroupName(title : String, succeed : () -> Unit)  {
    val groupInfo = groupData
    groupData = groupInfo?.copy(group_name = title)
    succeed()
}
