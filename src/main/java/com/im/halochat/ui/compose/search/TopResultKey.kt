/*
 * Turns a lazy-list index into a key by handing the index and the item at that index to the
 * supplied key lambda.
 */
package com.im.halochat.ui.compose.search

import com.im.halochat.ui.compose.message.bean.SearchUserGroupInfo

class TopResultKey(private val key: (Int, SearchUserGroupInfo) -> Any, private val items: List<SearchUserGroupInfo>) : Function1<Int, Any> {

    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
