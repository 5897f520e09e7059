/*
 * Renders search matches from contacts, chat members and global users as one scrolling list,
 * always in that order. Sections with no rows are dropped before layout. Each remaining section
 * gets a pinned title, or an empty slot when titles are off, followed by rows built by
 * SearchResultItemContent. Selection and clicks stay with the caller, who answers isSelected and
 * receives onclick with a String key.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean

// Search result list: picks the non-empty sections, shows an empty placeholder
// when there are none, and otherwise builds a lazy list with optional sticky
// headers, section items and a bottom spacer.
@Composable
internal fun SearchResultView(
    globalList: List<SearchGlobalUserInfoBean>,
    localList: List<SearchGlobalUserInfoBean>,
    sessionList: List<SearchGlobalUserInfoBean>,
    searchKey: String,
    showTitle: Boolean = true,
    listBottomSize: Dp? = null,
    emptyStr: String,
    isSelected: (String) -> Boolean,
    onclick: (String) -> Unit,
) {
    val theme: AppThemeState = localTheme.current
    // Remembered so the scroll position survives recomposition.
    val listState = rememberLazyListState()
    // Each Triple holds a section title, its rows and its SelectType. After the filter, a section
    // with zero rows yields no header at all, and three empty lists lead to the placeholder below.
    val list = listOf(
        Triple(
            LanguageUtils.getUiString(R.string.filter_membersInContacts),
            localList,
            SelectType.CONTRACT
        ),
        Triple(
            LanguageUtils.getUiString(R.string.chat_membersInChatText),
            sessionList,
            SelectType.SESSION
        ),
        Triple(
            LanguageUtils.getUiString(R.string.filter_searchByGlobal),
            globalList,
            SelectType.GLOBAL
        ),
    ).filter { it.second.isNotEmpty() }
    if (list.isEmpty()) {
        EmptyView(Modifier.fillMaxSize(), emptyStr)
    } else {
        LazyColumn(
            Modifier
                .fillMaxHeight()
                .padding(horizontal = 16.dp)
                .padding(vertical = 12.dp), listState
        ) {
            // Starts at -1 and is bumped before each use, so the first section shown gets index 0.
            // For example, with no contacts, the chat members section becomes 0 and gets the
            // smaller 12dp top padding.
            var count = -1
            list.forEach { tr ->
                val name = tr.first
                val items = tr.second
                val type = tr.third
                if (items.isEmpty() && !showTitle) return@forEach
                count++

                if (showTitle) {
                    // Copied into a val because the header lambda runs later, during layout.
                    // Reading count there would see its final value, and every header would get
                    // the same padding.
                    val sectionIndex = count
                    stickyHeader {
                        // The theme background makes the pinned header opaque, so rows scrolling
                        // under it stay hidden.
                        Text(
                            name,
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(theme.background)
                                .padding(horizontal = 12.dp)
                                .padding(top = if (sectionIndex == 0) 12.dp else 24.dp, bottom = 12.dp),
                            style = TextStyle(
                                color = theme.fontT3,
                                fontSize = 14.sp.scale(),
                                fontWeight = FontWeight.Medium,
                            ),
                        )
                    }
                } else {
                    // Without titles, each section still takes one empty item where its header
                    // would be.
                    item {

                    }
                }
                // Only the last row of each section is drawn as last, with no divider under it.
                items(items.size, itemContent = SearchResultItemContent(items, searchKey, items, isSelected, onclick, theme))
            }
            // Extra bottom space is added only when a height is given; null adds nothing.
            listBottomSize?.also {
                item {
                    Spacer(Modifier.height(it))
                }
            }
        }
    }
}
