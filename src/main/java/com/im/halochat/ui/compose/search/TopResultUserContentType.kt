/*
 * Maps a user-list index to a content type; every index yields null after reading items[index].
 */
package com.im.halochat.ui.compose.search

import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean

class TopResultUserContentType(private val items: List<SearchUserInfoBean>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }


}
