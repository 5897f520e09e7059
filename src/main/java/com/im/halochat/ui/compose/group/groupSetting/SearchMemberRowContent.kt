/*
 * Renders one search-result row: the member comes from items, while listSize is the last index of
 * the view model's membersSearch.
 */
package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.im.halochat.ui.compose.message.bean.GroupMember

internal class SearchMemberRowContent(
    private val items: List<GroupMember>, private val vm: SearchGroupMemberViewModel,
    private val navController: NavController
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        SearchMemberItemView(
            item = item,
            index = index,
            listSize = vm.membersSearch.size - 1,
            action = remember(navController, vm) {
                SearchMemberRowClickHandler(navController, vm)
            }
        )
    }
}
