/*
 * Draws one message search result as a lazy list item. Its session starts as the SessionCache
 * entry for the chat id, then loadTopResultSession replaces it, and loading restarts whenever the
 * chat id changes. The view also receives the index and the last index of members, a list separate
 * from items; an empty members list gives -1.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import com.im.halochat.cache.SessionCache
import com.im.halochat.sdk.bean.SearchMessageInfo
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel

internal class TopResultMessageContent(
    private val items: List<SearchMessageInfo>,
    private val vm: GlobalSearchViewModel,
    private val members: List<SearchMessageInfo>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val session by produceState<Session?>(
            initialValue = SessionCache.get(item.chat_id),
            key1 = item.chat_id
        ) {
            loadTopResultSession(item)
        }

        SearchItemMessageView(
            vm,
            session,
            item,

            index,
            members.size - 1
        )
    }
}
