/*
 * Collects a boolean trigger flow and asks the view model for the next page of files only when the
 * value is true, fileHasMore holds and fileLoading is false.
 */
package com.im.halochat.ui.compose.search

import com.im.halochat.ui.compose.search.viewmodel.InChatSearchViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class InChatFileMoreCollector(private val vm: InChatSearchViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && vm.fileHasMore && !vm.fileLoading) vm.searchFiles(false)
    }
}
