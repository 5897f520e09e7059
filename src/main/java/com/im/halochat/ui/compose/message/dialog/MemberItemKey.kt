/*
 * Turns an (index, member) key function into the index-only key lambda a lazy list takes, looking
 * up items[index].
 */
package com.im.halochat.ui.compose.message.dialog

import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

class MemberItemKey(
    private val key: (index: Int, item: GroupMemberInfo) -> Any,
    private val items: List<GroupMemberInfo>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
