/*
 * Renders one global search result row: takes the message at index, holds its chat session as
 * state and passes both to MessageSearchItem in Global style. The search key is read from the view
 * model on each composition, and lastIndex comes from vm.messages rather than items.
 */
package com.im.halochat.ui.compose.search.widget

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState

import com.im.halochat.cache.SessionCache
import com.im.halochat.sdk.bean.SearchMessageInfo
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel

internal class GlobalSearchMessageItem(
    private val items: List<SearchMessageInfo>,
    private val vm: GlobalSearchViewModel,
    private val isGlobal: Boolean
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Starts with the cached session, then loads it in a coroutine that restarts whenever
        // chat_id changes; a failed load sets null.
        val session by produceState(initialValue = SessionCache.get(item.chat_id), key1 = item.chat_id) {
            loadSessionForSearchItemGlobal(item)
        }
        MessageSearchItem(
            session,
            item = item,
            searchKey = vm.searchKey,
            index = index,
            lastIndex = vm.messages.size - 1,
            rowStyle = MessageSearchRowStyle.Global,
            isGlobal = isGlobal
        )
    }
}
