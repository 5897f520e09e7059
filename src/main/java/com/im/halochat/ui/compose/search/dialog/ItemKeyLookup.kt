/*
 * Answers a key request by passing the index and the member at that index to the given key
 * function.
 */
package com.im.halochat.ui.compose.search.dialog

import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

class ItemKeyLookup(
    private val key: ((index: Int, item: GroupMemberInfo) -> Any),
    private val items: List<GroupMemberInfo>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
