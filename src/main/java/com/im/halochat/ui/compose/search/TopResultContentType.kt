/*
 * Maps a list index to a content type; every index yields null after reading items[index].
 */
package com.im.halochat.ui.compose.search

import com.im.halochat.ui.compose.message.bean.SearchUserGroupInfo

class TopResultContentType(private val items: List<SearchUserGroupInfo>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }


}
