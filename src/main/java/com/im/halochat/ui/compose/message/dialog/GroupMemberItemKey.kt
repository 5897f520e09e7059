/*
 * Key lambda for a lazy member list: turns a position into the caller's key, computed from that
 * position and the member stored there.
 */
package com.im.halochat.ui.compose.message.dialog

import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

internal class GroupMemberItemKey(
    private val key: (index: Int, item: GroupMemberInfo) -> Any,
    private val items: List<GroupMemberInfo>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key.invoke(index, items[index])
    }
}
