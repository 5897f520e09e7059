/*
 * Stores the raw role code and maps it: 1 is owner, 2 is admin, anything else is general.
 */
package com.im.halochat.ui.compose.group.groupSetting

internal fun GroupSettingsViewModel.applyUserRole(ownerRes: Int) {
    owner = ownerRes
    memberType = when (ownerRes) {
        1 -> MemberType.owner
        2 -> MemberType.admin
        else -> MemberType.general
    }
}
