/*
 * Supplies a lazy-list content type for each index: it reads the item at that index, then always
 * returns null.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.ui.compose.message.bean.GroupMember

internal class SearchGroupMemberContentType(
    private val items: List<GroupMember>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
