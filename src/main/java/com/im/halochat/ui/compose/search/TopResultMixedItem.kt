/*
 * Renders one mixed search result per lazy-list index and picks the view from the item's
 * target_type: 1 shows a user row converted from the item, 2 shows a group row built from its
 * fields, and any other value draws nothing. Both views get the view model, the index, members'
 * last index and SelectType.NET.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.message.bean.SearchUserGroupInfo
import com.im.halochat.ui.compose.message.dialog.SelectType
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel

class TopResultMixedItem(private val items: List<SearchUserGroupInfo>, private val vm: GlobalSearchViewModel, private val members: List<Long>) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        if (item.target_type == 1L) {
            SearchItemView(
                vm,
                item.toSearchUserInfoBean(),
                index,
                members.size - 1,
                SelectType.NET
            )
        } else if (item.target_type == 2L) {
            // Null fields fall back to empty strings and a null group_numbers to 0, so the
            // GroupInfoBean never holds nulls from the search item.
            SearchItemGroupView(
                vm,
                GroupInfoBean(
                    avatar_url = item.target_avatar ?: "",
                    avatar_color = item.target_avatar_color ?: "",
                    group_name = item.target_name ?: "",
                    group_id = item.target_id ?: "",
                    group_number = item.group_numbers?.toInt() ?: 0,
                ),
                index,
                members.size - 1,
                SelectType.NET
            )
        }
    }


}
