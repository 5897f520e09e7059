/*
 * Renders one user row of a lazy list by passing the view model, the SearchUserInfoBean at the
 * index and the index itself to SearchItemView.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel

class TopResultUserItem(
    private val items: List<SearchUserInfoBean>,
    private val vm: GlobalSearchViewModel,
    private val members: List<Long>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The last argument is members' last index: 4 members give 3, and an empty list gives -1.
        SearchItemView(
            vm,
            items[index],
            index,
            members.size - 1
        )
    }
}
