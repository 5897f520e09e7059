/*
 * Supplies a content type for each list index by reading that item and then returning null for
 * every index.
 */
package com.im.halochat.ui.compose.search.dialog

import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

class ContentTypeLookup(
    private val items: List<GroupMemberInfo>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }
}
