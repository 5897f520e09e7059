/*
 * Builds a lazy-list key for a user index by calling the supplied key lambda with the index and
 * the user at that index.
 */
package com.im.halochat.ui.compose.search

import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean

class TopResultUserKey(private val key: (Int, SearchUserInfoBean) -> Any, private val items: List<SearchUserInfoBean>) : Function1<Int, Any> {

    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
