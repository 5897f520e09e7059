/*
 * Fills the file results with one page of hits, emptying them first when reset is true.
 */
package com.im.halochat.ui.compose.search.viewmodel

import com.im.halochat.sdk.bean.MessageItemBean

private fun GlobalSearchViewModel.appendFileResults(
    reset: Boolean,
    page: List<MessageItemBean>
): Boolean {
    if (reset) {
        _fileResults.clear()
    }
    // Returns true only when the page added at least one item.
    return _fileResults.addAll(page)
}
