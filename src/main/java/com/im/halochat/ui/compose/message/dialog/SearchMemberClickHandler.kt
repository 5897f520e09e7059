/*
 * Adapts a three-argument search-result click callback to the two-argument item form by adding the
 * SelectMemberType fixed at construction.
 */
package com.im.halochat.ui.compose.message.dialog

import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

class SearchMemberClickHandler(
    private val onclick: (GroupMemberInfo, Int, SelectMemberType) -> Unit,
    private val listType: SelectMemberType
) : (GroupMemberInfo, Int) -> Unit {
    override fun invoke(
        item: GroupMemberInfo,
        i: Int
    ) {
        onclick(item, i, listType)
    }

}
