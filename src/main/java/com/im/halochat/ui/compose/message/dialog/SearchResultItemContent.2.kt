/*
 * Draws one search-result row in a lazy list. It hands SelectItemRow the member at index, that
 * index, and the last index of searchResult, together with the view model and a click callback.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.search.viewmodel.SelectMsgMemberViewModel

internal class SearchResultItemContent(
    private val items: List<GroupMemberInfo>,
    private val searchResult: List<GroupMemberInfo>,
    private val vm: SelectMsgMemberViewModel,
    private val onclick: (item: GroupMemberInfo, position: Int) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = this.items[index]
        val currentIndex = index
        // Last index of searchResult: 5 results give 4, and an empty list gives -1.
        val selectItemSize = this.searchResult.size - 1
        val it = this.onclick
        // Rebuilt only when a different onclick instance arrives.
        val onItemClick = remember(it) {
            { member: GroupMemberInfo, position: Int -> it(member, position) }
        }
        SelectItemRow(
            item = item,
            currentIndex = currentIndex,
            selectItemSize = selectItemSize,
            vm = this.vm,
            onclick = onItemClick
        )
    }
}
