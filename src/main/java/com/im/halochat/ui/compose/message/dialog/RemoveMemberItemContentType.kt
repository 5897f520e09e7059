/*
 * Content-type lambda for the removal list: it indexes the list, so a bad index still throws, then
 * always returns null.
 */
package com.im.halochat.ui.compose.message.dialog

import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

internal class RemoveMemberItemContentType(
    private val items: List<GroupMemberInfo>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
