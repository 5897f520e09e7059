/*
 * Stores the new group name in the cached group data, then calls succeed.
 */
package com.im.halochat.ui.compose.group.groupSetting

private fun applyNameSuccess(
    model: GroupSettingsViewModel,
    title: String,
    succeed: () -> Unit
) {
    model.groupData = model.groupData?.copy(group_name = title)
    succeed()
}
