/*
 * Collects a boolean trigger flow and starts another searchFiles(false) page only when it emits
 * true, more files remain and no load is running.
 */
package com.im.halochat.ui.compose.search

import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class GlobalFileMoreCollector(private val vm: GlobalSearchViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && vm.fileHasMore && !vm.fileLoading) vm.searchFiles(false)
    }
}
