/*
 * Renders the selectable group rows of a group picker inside a lazy list. groupListContent chooses
 * which list to show from the search text and emits one GroupItemView per group, with a divider
 * between rows. Each tap is sent back through onSelect with the group's gid. Selection is not
 * stored here: isSelected is asked per gid on each composition, so the caller owns that state and
 * its change must trigger recomposition. GroupItemView draws the checkbox, avatar, name and member
 * count for one group.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.SearchMyAdminGroupsGroupItem
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageCheckBox
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.Tools

// Lists all groups while the search key is empty, otherwise only the matching ones.
internal fun LazyListScope.groupListContent(
    searchContent: String,
    allItems: List<SearchMyAdminGroupsGroupItem>,
    filteredItems: List<SearchMyAdminGroupsGroupItem>,
    isSelected: (String) -> Boolean,
    onSelect: (String) -> Unit,
    theme: AppThemeState,
) {
    // An empty search key shows allItems, and filteredItems is ignored, so the caller does not
    // need to keep it current while no search is active.
    if (searchContent.isEmpty()) {
        itemsIndexed(allItems) { index, group ->
            GroupItemView(
                gid = group.gid,
                avatar = group.avatar,
                avatarColor = group.avatar_color,
                groupName = group.group_name,
                groupNumbers = group.group_numbers,
                searchKey = searchContent,
                isSelected = isSelected(group.gid),
                onSelectChanged = { onSelect(group.gid) }
            )
            // Dividers go only between rows. With 3 items, indices 0 and 1 get one and index 2
            // (lastIndex) does not. An empty list emits nothing at all.
            if (index < allItems.lastIndex) {
                HorizontalDivider(color = theme.fontT5)
            }
        }
    } else {
        // With a non-empty key, filteredItems is shown exactly as given. No filtering happens
        // here; searchContent is only passed on to each row.
        itemsIndexed(filteredItems) { index, group ->
            GroupItemView(
                gid = group.gid,
                avatar = group.avatar,
                avatarColor = group.avatar_color,
                groupName = group.group_name,
                groupNumbers = group.group_numbers,
                searchKey = searchContent,
                isSelected = isSelected(group.gid),
                onSelectChanged = { onSelect(group.gid) }
            )
            // The divider check compares against filteredItems.lastIndex, not allItems, because
            // the index comes from the filtered list.
            if (index < filteredItems.lastIndex) {
                HorizontalDivider(color = theme.fontT5)
            }
        }
    }
}

@Composable
internal fun GroupItemView(
    gid: String,
    avatar: String,
    avatarColor: String,
    groupName: String,
    groupNumbers: Int,
    searchKey: String,
    isSelected: Boolean,
    onSelectChanged: (Boolean) -> Unit
) {
    // The theme comes from the composition local, not from groupListContent's theme parameter.
    // Both supply fontT5 in this file.
    val theme = localTheme.current
    // The row and the checkbox both send the flipped state. The caller's lambda drops that Boolean
    // and passes only the group id, so onSelect alone decides how selection changes.
    Row(
        modifier = Modifier
            .clickable(onClick = { onSelectChanged(!isSelected) })
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox sends the same flipped value as the row click, so tapping either one has
        // the same effect.
        ImageCheckBox(
            checked = isSelected,
            onCheckedChange = { onSelectChanged(!isSelected) },
            modifier = Modifier.size(20.dp.scale())
        )

        // The avatar source is built from avatar, avatarColor and groupName together. The empty
        // contentDescription gives the image no spoken label.
        HaloImageView(
            ImageSource.Avatar(avatar, avatarColor, groupName),
            modifier = Modifier
                .padding(start = 14.dp)
                .size(40.dp.scale()),
            contentDescription = ""
        )

        Column(
            modifier = Modifier.padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    modifier = Modifier.size(16.dp.scale()),
                    painter = painterResource(id = R.drawable.ic_group_chat),
                    contentDescription = "Group"
                )
                // groupName and searchKey both go to Tools.buildHighlightedText. In the unfiltered
                // list the key is empty. One line with ellipsis keeps long names from making the
                // row taller.
                Text(
                    modifier = Modifier
                        .padding(horizontal = 4.dp),
                    text = Tools.buildHighlightedText(
                        groupName,
                        searchKey
                    ),
                    color = theme.fontColor,
                    fontSize = 16.sp.scale(),
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // The string is chosen by count. A count above 1 uses a_group_members, so 5 takes that
            // string. A count of 1, 0 or a negative number uses a_x_member.
            val numberText = if (groupNumbers > 1) {
                LanguageUtils.getUiString(R.string.a_group_members, groupNumbers)
            } else {
                LanguageUtils.getUiString(R.string.a_x_member, groupNumbers)
            }
            // The member count uses fontT5, the same color as the dividers, at a smaller size than
            // the name.
            Text(
                text = numberText,
                color = theme.fontT5,
                fontSize = 13.sp.scale(),
                fontWeight = FontWeight.Medium
            )
        }
    }
}
