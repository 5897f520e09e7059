/*
 * Renders one group row of a lazy list: the index selects a GroupInfoBean, which goes with the
 * view model and index to SearchItemGroupView.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel

class TopResultGroupItem(private val items: List<GroupInfoBean>, private val vm: GlobalSearchViewModel, private val members: List<Long>) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Passes members' last index as the final argument, so 3 members give 2 and an empty list
        // gives -1.
        SearchItemGroupView(
            vm,
            items[index],
            index,
            members.size - 1
        )
    }


}
