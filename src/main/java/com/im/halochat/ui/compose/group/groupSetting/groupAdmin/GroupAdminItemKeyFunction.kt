/*
 * Turns an (index, item) key function into an index-only one, so index 2 yields key(2, items[2]).
 */
package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import com.im.halochat.ui.compose.message.bean.GroupMember

class GroupAdminItemKeyFunction(
    private val key: (index: Int, item: GroupMember) -> Any, private val items: List<GroupMember>
) : ((index: Int) -> Any) {
    override fun invoke(p1: Int): Any {
        return key(p1, items[p1])
    }
}
