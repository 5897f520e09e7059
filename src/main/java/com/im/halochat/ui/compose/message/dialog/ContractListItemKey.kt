/*
 * Turns a key function that takes an index and an item into a lazy-list key lambda that looks the
 * item up by index.
 */
package com.im.halochat.ui.compose.message.dialog

import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean

private class ContractListItemKey(
    private val key: (Int, SearchGlobalUserInfoBean) -> Any,
    private val items: List<SearchGlobalUserInfoBean>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
