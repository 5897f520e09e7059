/*
 * Fills the link results with the withUrl messages, emptying them first when reset is true.
 */
package com.im.halochat.ui.compose.search.viewmodel

import com.im.halochat.sdk.bean.MessageItemBean

private fun GlobalSearchViewModel.appendLinkResults(
    reset: Boolean,
    withUrl: List<MessageItemBean>
): Boolean {
    if (reset) {
        _linkResults.clear()
    }
    // Returns true only when withUrl added at least one item.
    return _linkResults.addAll(withUrl)
}
