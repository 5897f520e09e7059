/*
 * Draws one group-search row by casting the item at the index to GroupInfoBean and passing it to
 * SearchItemGroupView with the view model.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel

internal class ContactsResultGroupItemContent(
    private val items: List<Any?>,
    private val vm: GlobalSearchViewModel,
    private val groups:List<Any>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item=items[index] as GroupInfoBean
        // The last index of groups is passed; with three groups the view receives 2.
        SearchItemGroupView(vm, item, index, groups.size-1)
    }
}
