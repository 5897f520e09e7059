package com.im.halochat.ui.compose.message.dialog

import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

/**
 * Supplies the lazy list's content type per index; every index yields null, so all items share one
 * type.
 */
internal class SelectItemContentType(
    private val items: List<GroupMemberInfo>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }
}
