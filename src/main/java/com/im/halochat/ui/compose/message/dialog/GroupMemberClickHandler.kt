/*
 * Adapts a three-argument member click callback to the two-argument form an item view calls,
 * supplying the bean's char as the third argument on every click.
 */
package com.im.halochat.ui.compose.message.dialog

import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.bean.GroupMemberInfoBean

class GroupMemberClickHandler(
    private val onclick: (GroupMemberInfo, Int, String) -> Unit,
    private val contract: GroupMemberInfoBean
) : (GroupMemberInfo, Int) -> Unit {
    override fun invoke(
        item: GroupMemberInfo,
        i: Int
    ) {
        onclick(item, i, contract.char)
    }

}
