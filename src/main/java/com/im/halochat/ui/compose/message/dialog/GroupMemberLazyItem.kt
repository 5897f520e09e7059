/*
 * Renders one member row of a lazy list by taking the member at index and passing it to
 * GroupMemberItemView, along with the last-index value and the view model. The row's click
 * callback is a GroupMemberClickHandler, which adds the bean's char to the member and position.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.bean.GroupMemberInfoBean
import com.im.halochat.ui.compose.message.dialog.viewmodel.SelectGroupMemberViewModel

@Composable
fun GroupMemberLazyItem(
    scope: LazyItemScope,
    index: Int,
    items: List<GroupMemberInfo>,
    contract: GroupMemberInfoBean,
    vm: SelectGroupMemberViewModel,
    onclick: ((item: GroupMemberInfo, index: Int, char: String) -> Unit),
) {
    val item = items[index]
    // This is the last index of contract.users, not of items, so 5 users give 4.
    val itemListSize = contract.users.size - 1
    GroupMemberItemView(
        false,
        item,
        index,
        itemListSize,
        vm,
        remember(onclick, contract) {
            GroupMemberClickHandler(onclick, contract)
        }
    )
}
