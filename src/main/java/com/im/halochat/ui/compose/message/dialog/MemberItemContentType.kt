/*
 * Returns null as the content type for every index, so all member items share one type.
 */
package com.im.halochat.ui.compose.message.dialog

import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

class MemberItemContentType(
    private val items: List<GroupMemberInfo>,
) : (Int) -> Any? {
    
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
