/*
 * Collects Boolean emissions and calls the in-chat view model's searchLinks(false) only for a true
 * value while linkHasMore holds and linkLoading doesn't.
 */
package com.im.halochat.ui.compose.search

import com.im.halochat.ui.compose.search.viewmodel.InChatSearchViewModel
import kotlinx.coroutines.flow.FlowCollector

class InChatLinkLoadMoreCollector(private val vm: InChatSearchViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && vm.linkHasMore && !vm.linkLoading) vm.searchLinks(false)
    }
}
