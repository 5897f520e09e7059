/*
 * Renders one media search result inside a lazy list. It looks up the item's chat session and
 * shows a clickable row when the item has a preview file id. It then adds an indented divider. The
 * session starts as the SessionCache entry and can then be changed by SearchSessionLoader, which
 * receives the produceState scope.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.im.halochat.cache.SessionCache
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import kotlinx.coroutines.CoroutineScope

class SearchMediaItemContent(
    private val items: List<MessageItemBean>,
    private val searchKey: String,
    private val isGlobal: Boolean,
    private val scope: CoroutineScope,
    private val navController: NavController,
    private val mediaList: List<MessageItemBean>
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // The index must be valid for items, or this lookup throws.
        val item = items[index]
        val cachedSession = SessionCache.get(item.chat_id)
        // The cached session is the initial value, and only chat_id is a key, so the loader
        // restarts whenever the chat id changes.
        val resultSession = produceState(cachedSession, item.chat_id) {
            SearchSessionLoader(item).invoke(this)
        }
        val previewFileId = searchMediaPreviewFileId(item)
        // Items without a preview file id draw no row but can still draw the divider below.
        if (previewFileId != null) {
            val session = resultSession.value
            // The action is remembered on its inputs and receives the State itself, so session
            // updates alone do not rebuild it.
            val onClick = remember(scope, navController, resultSession, item, isGlobal) {
                SearchMediaOpenAction(
                    scope = scope,
                    navController = navController,
                    item = item,
                    isGlobal = isGlobal,
                    resultSession = resultSession
                )
            }
            SearchMediaRow(
                item = item,
                previewFileId = previewFileId,
                resultSession = session,
                searchKey = searchKey,
                isGlobal = isGlobal,
                onClick = onClick
            )
        }
        // Separator after every row except the last one
        if (index != mediaList.lastIndex) {
            HorizontalDivider(
                modifier = Modifier.padding(start = scale(78.dp)),
                color = LocalTheme.current.halo_bg_secondary
            )
        }
    }
}
