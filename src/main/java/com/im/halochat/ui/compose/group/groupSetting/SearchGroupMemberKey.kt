/*
 * Gives a lazy-list index its key by passing the index and its member to the supplied function.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.ui.compose.message.bean.GroupMember

internal class SearchGroupMemberKey(
    private val key: (Int, GroupMember) -> Any,
    private val items: List<GroupMember>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
