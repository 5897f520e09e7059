/*
 * Adapts a key function that takes both index and item into an index-only function, looking the
 * item up in items; an index outside the list throws.
 */
package com.im.halochat.ui.compose.message.dialog

import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean

internal class SearchResultKeyFunction(
    private val key: (index: Int, item: SearchGlobalUserInfoBean) -> Any,
    private val items: List<SearchGlobalUserInfoBean>
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any {
        val item = items[index]
        return key(index, item)
    }
}
