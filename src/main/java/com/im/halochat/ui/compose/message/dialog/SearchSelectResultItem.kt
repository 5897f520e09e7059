/*
 * Draws one search result through GroupMemberItemView and forwards its clicks together with the
 * list type this instance was built with.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.dialog.viewmodel.SelectGroupMemberViewModel

class SearchSelectResultItem(
    private val items: List<GroupMemberInfo>,
    private val members: List<GroupMemberInfo>,
    private val vm: SelectGroupMemberViewModel,
    private val onClick: (info: GroupMemberInfo, index: Int, listType: SelectMemberType) -> Unit,
    private val listType: SelectMemberType
) {
    
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The item comes from items, while members only supplies the count.
        val item = items[index]
        val size = members.size
        // Keyed on onClick and the list type's ordinal, so the wrapper is rebuilt only when one of
        // them changes.
        val onItemClick = remember(onClick, listType.ordinal) {
            // Forwards the item click together with the list this result belongs to
            { member: GroupMemberInfo, position: Int -> onClick(member, position, listType) }
        }
        // size - 1 is the last index of members, not of items, and it is -1 when members is empty.
        GroupMemberItemView(true, item, index, size - 1, vm, onItemClick)
    }
}
