/*
 * SortItem draws one sort option as an icon and label, with an optional divider below it, and
 * reports taps through onClick. SelectedMembersRow lays out the chosen members in a horizontally
 * scrolling strip, and selectedMemberItemContent builds each cell from the list and the click
 * callback. Neither composable keeps state of its own. The selected sort, the divider flag and the
 * member list all come from the caller, which redraws them with new values.
 */
package com.im.halochat.ui.compose.share

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.share.viewmodel.SortType

// Composables of the message share dialog: the sort option row and the
// horizontal strip of selected members.

@Composable
fun SortItem(
    sort: SortType,
    isSelected: Boolean,
    showDivider: Boolean,
    onClick: () -> Unit
) {
    val state = localTheme.current

    // The click is set before any padding, so the full-width area, divider included, responds.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.padding(horizontal = scale(16.dp), vertical = scale(14.dp)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            HaloImageView(
                source = ImageSource.DrawableRes(sort.iconRes),
                modifier = Modifier.size(scale(20.dp))
            )

            Spacer(modifier = Modifier.width(scale(10.dp)))

            // Selection changes only the label colour: state.zise when isSelected is true,
            // otherwise state.fontT1. The icon and the layout stay the same.
            Text(
                text = sort.label,
                style = TextStyle(
                    color = if (isSelected) state.zise else state.fontT1,
                    fontSize = scale(13.sp),
                    fontWeight = FontWeight.Medium
                )
            )
        }

        // Callers pass false for the last option, so a list ends without a trailing line.
        if (showDivider) {
            // The 16dp horizontal inset is the same as the Row's padding, so the divider spans
            // only the padded content width.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = scale(16.dp)),
                thickness = 0.5.dp,
                color = Color(0xFFEBEBEB)
            )
        }
    }
}

/**
 * An empty selectItems still draws the row with its padding but with no cells.
 */
@Composable
fun SelectedMembersRow(
    selectItems: List<GroupMemberInfo>,
    onItemClick: (GroupMemberInfo) -> Unit
) {
    // The empty click handler makes the row take taps on its bare area and do nothing with them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = {})
            .padding(horizontal = scale(16.dp), vertical = scale(12.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // As the only child, weight(1f) gives the strip all of the width left after padding.
        // spacedBy puts 10dp only between cells, not at the ends.
        LazyRow(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(scale(10.dp))
        ) {
            // No key is given, so items are identified by position when the list changes.
            items(count = selectItems.size, itemContent = selectedMemberItemContent(selectItems, onItemClick))
        }
    }
}
