/*
 * Collects Boolean signals and, on true, asks the global search view model for more media through
 * searchMedia(false).
 */
package com.im.halochat.ui.compose.search

import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel
import kotlinx.coroutines.flow.FlowCollector

class GlobalMediaLoadCollector(
    private val vm: GlobalSearchViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Checking mediaLoading skips repeated true emissions while a media load is already
        // running.
        if (value && vm.mediaHasMore && !vm.mediaLoading) {
            vm.searchMedia(false)
        }
    }
}
