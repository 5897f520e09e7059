/*
 * Builds the per-row content lambda for a lazy list of user search results. Each index renders
 * UserItemView with first and last flags, its selection state and a remembered
 * SearchResultItemClick. A divider on a white row follows every entry except the last one of
 * members.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean

internal fun SearchResultItemContent(
    items: List<SearchGlobalUserInfoBean>,
    searchKey: String,
    members: List<SearchGlobalUserInfoBean>,
    isSelected: (String) -> Boolean,
    onclick: (userId: String) -> Unit,
    themeState: AppThemeState
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val member = items[index]
    val isFirstItem = index == 0  // 判断是否是第一个项
    val isLastItem = index == members.size - 1
    UserItemView(
        searchKey = searchKey,
        item = member,
        isFirst = isFirstItem,
        isLast = isLastItem,
        isSelected = isSelected(member.user_id),
        onSelectChanged = remember(onclick, member) {
            // Remembered per callback and member, so recomposition reuses the listener until
            // either key changes.
            SearchResultItemClick(onclick, member)
        }
    )
    if (index != members.size - 1) {
        // The full-width white Row sits behind the 100 dp start inset, so the gap left of the
        // divider shows white.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(themeState.white),
        ) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 100.dp, end = 16.dp),
                color = themeState.divider
            )
        }

    }
}
