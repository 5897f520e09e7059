/*
 * Renders one in-chat search result row in InChat style and passes the view model's fromCandidates
 * along. Unlike the global row, its search key is fixed when the class is built. The message at
 * index supplies the chat id whose session is shown, and lastIndex comes from vm.messages.
 */
package com.im.halochat.ui.compose.search.widget

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState

import com.im.halochat.cache.SessionCache
import com.im.halochat.sdk.bean.SearchMessageInfo
import com.im.halochat.ui.compose.search.viewmodel.InChatSearchViewModel

internal class InChatSearchMessageItem(
    private val items: List<SearchMessageInfo>,
    private val searchKey: String,
    private val vm: InChatSearchViewModel,
    private val isGlobal: Boolean
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Shows the cached session first, then the loaded one; the load reruns when chat_id
        // changes, and a failure yields null.
        val session by produceState(initialValue = SessionCache.get(item.chat_id), key1 = item.chat_id) {
            loadSessionForSearchItem(item)
        }
        MessageSearchItem(
            session,
            item = item,
            searchKey = searchKey,
            index = index,
            lastIndex = vm.messages.size - 1,
            rowStyle = MessageSearchRowStyle.InChat,
            fromCandidateMids = vm.fromCandidates,
            isGlobal = isGlobal
        )
    }
}
