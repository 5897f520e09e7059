/*
 * Collects Boolean signals and, on true, asks the in-chat search view model for more media through
 * searchMedia(false).
 */
package com.im.halochat.ui.compose.search

import com.im.halochat.ui.compose.search.viewmodel.InChatSearchViewModel
import kotlinx.coroutines.flow.FlowCollector

class InChatMediaLoadCollector(
    private val vm: InChatSearchViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Checking mediaLoading skips repeated true emissions while a media load is already
        // running.
        if (value && vm.mediaHasMore && !vm.mediaLoading) {
            vm.searchMedia(false)
        }
    }
}
