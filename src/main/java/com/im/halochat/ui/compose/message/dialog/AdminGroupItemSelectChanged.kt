/*
 * Adapts a Boolean selection callback into one that reports this admin group's gid and ignores the
 * Boolean it receives.
 */
package com.im.halochat.ui.compose.message.dialog

import com.im.halochat.sdk.bean.SearchMyAdminGroupsGroupItem

internal class AdminGroupItemSelectChanged(
    private val onSelectChanged: (String) -> Unit,
    private val groupItem: SearchMyAdminGroupsGroupItem
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        onSelectChanged(groupItem.gid)
    }
}
