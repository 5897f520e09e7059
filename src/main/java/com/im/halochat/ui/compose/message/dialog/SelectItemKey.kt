package com.im.halochat.ui.compose.message.dialog

import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

/**
 * Adapts an (index, member) key function into the per-index key lambda the lazy list needs,
 * looking the member up in items first.
 */
internal class SelectItemKey(
    private val key: (index: Int, item: GroupMemberInfo) -> Any,
    private val items: List<GroupMemberInfo>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(
            index, item
        )
    }
}
