/*
 * Renders a single link search result by its lazy index, using the list data and navigation
 * objects held by the instance. A Session state starts from SessionCache and is refreshed by
 * sessionProducer. SearchLinkRow is shown only if urlsInText finds links in the message text, and
 * a click goes to searchLinkClick with the shared scope and session state. An indented themed
 * divider separates the entries.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.im.halochat.cache.SessionCache
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import kotlinx.coroutines.CoroutineScope

internal class SearchLinkItemContent26(
    private val items: List<MessageItemBean>,
    private val searchKey: String,
    private val isGlobal: Boolean,
    private val navController: NavController,
    private val scope: CoroutineScope,
    private val linkList: List<*>,
) {
    @Composable
    operator fun invoke(
        item: LazyItemScope,
        index: Int,
    ) {
        // ✅ 在Composable中直接获取和监听Session
        val bean = items[index]
        // Because the state is keyed on chat_id, the producer restarts and the session is reloaded
        // whenever this index shows a message from another chat.
        val sessionState =
            produceState<Session?>(
                initialValue = SessionCache.get(bean.chat_id),
                key1 = bean.chat_id,
                producer = sessionProducer(bean),
            )

        // Missing text content becomes an empty string, so the URL scan finds nothing and the row
        // is left out.
        val content = bean.textMsgBean?.content.orEmpty()
        val urls = urlsInText(content)
        if (urls.isNotEmpty()) {
            SearchLinkRow(
                messageItemBean = bean,
                session = sessionState.value,
                content = content,
                urls = urls,
                matchKey = searchKey,
                isGlobalSearch = isGlobal,
                navController = navController,
                onClickRow = {
                    searchLinkClick(scope, navController, bean, isGlobal, sessionState)
                },
            )
        }
        // The comparison uses linkList's lastIndex: for a list of three, index 2 is the last and
        // draws no divider.
        if (index != linkList.lastIndex) {
            HorizontalDivider(
                modifier =
                    Modifier
                        .padding(start = 66.dp.scale()),
                color = LocalTheme.current.halo_bg_secondary_0d7,
            )
        }
    }
}
