/*
 * Draws one user-search row by casting the item at the index to SearchUserInfoBean and passing it
 * to SearchItemView with the view model.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel

internal class ContactsResultSearchItemContent(
    private val items: List<Any?>,
    private val vm: GlobalSearchViewModel,
    private val members: List<Any>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index] as SearchUserInfoBean
        SearchItemView(
            vm,
            item,
            index,
            members.size - 1,
        )
    }
}
