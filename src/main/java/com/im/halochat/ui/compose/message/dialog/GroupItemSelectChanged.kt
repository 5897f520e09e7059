/*
 * Adapts a Boolean selection callback to report the group's gid, or an empty string if gid is
 * null, and ignores the Boolean.
 */
package com.im.halochat.ui.compose.message.dialog

import com.im.halochat.ui.compose.bean.GroupInfoBean

internal class GroupItemSelectChanged(
    private val onSelectChanged: (String) -> Unit,
    private val groupItem: GroupInfoBean
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        onSelectChanged(groupItem.gid ?: "")
    }
}
