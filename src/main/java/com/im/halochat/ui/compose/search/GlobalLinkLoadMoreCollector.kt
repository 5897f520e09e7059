/*
 * Collects Boolean emissions and calls the global view model's searchLinks(false) only for a true
 * value while linkHasMore holds and linkLoading doesn't.
 */
package com.im.halochat.ui.compose.search

import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel
import kotlinx.coroutines.flow.FlowCollector

class GlobalLinkLoadMoreCollector(private val vm: GlobalSearchViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && vm.linkHasMore && !vm.linkLoading) vm.searchLinks(false)
    }
}
