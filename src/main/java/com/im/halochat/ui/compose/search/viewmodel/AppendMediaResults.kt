/*
 * Fills the media results with one page of hits, emptying them first when reset is true.
 */
package com.im.halochat.ui.compose.search.viewmodel

import com.im.halochat.sdk.bean.MessageItemBean

private fun GlobalSearchViewModel.appendMediaResults(
    reset: Boolean,
    page: List<MessageItemBean>
): Boolean {
    if (reset) {
        _mediaResults.clear()
    }
    // Returns true only when the page added at least one item.
    return _mediaResults.addAll(page)
}
