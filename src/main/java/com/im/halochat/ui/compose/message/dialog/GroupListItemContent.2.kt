/*
 * Builds the per-row content lambda for a lazy list of admin groups. For each index it reads the
 * group from items and renders GroupItemView with that group's fields, its selection state from
 * isSelected and a remembered listener. It then adds an indented divider unless the row is the
 * last one of searchGroupList.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.im.halochat.sdk.bean.SearchMyAdminGroupsGroupItem
import com.im.halochat.theme.AppThemeState

internal fun GroupListItemContent(
    items: List<SearchMyAdminGroupsGroupItem>,
    searchKey: String,
    isSelected: (String) -> Boolean,
    onSelectChanged: (SearchMyAdminGroupsGroupItem, Boolean) -> Unit,
    searchGroupList: List<SearchMyAdminGroupsGroupItem>,
    themeState: AppThemeState
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val groupItem = items[index]
    GroupItemView(
        gid = groupItem.gid,
        icon = groupItem.avatar,
        iconColor = groupItem.avatar_color,
        name = groupItem.group_name,
        searchKey = searchKey,
        count = groupItem.group_numbers,
        isSelected = isSelected(groupItem.gid),
        onSelectChanged = remember(onSelectChanged, groupItem) {
            // Keying remember on the callback and the group keeps the same listener instance
            // across recompositions until either one changes.
            GroupItemSelectListener(onSelectChanged, groupItem)
        }
    )

    if (index != searchGroupList.size - 1) {
        HorizontalDivider(
            modifier = Modifier.padding(start = 48.dp, end = 16.dp),
            color = themeState.divider
        )
    }
}
