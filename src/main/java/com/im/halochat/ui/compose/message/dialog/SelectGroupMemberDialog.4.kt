/*
 * Builds the entries of a horizontal lazy list for a group-member selection dialog. When the
 * selection is non-empty, it first adds one summary entry, then adds one entry per element of
 * members. Tapping the summary calls onRemove once for each selected member, in list order. The
 * function only registers items on the given LazyListScope, and their composable bodies run later
 * when the row lays them out.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

// Content of the selected-member LazyRow: a summary avatar with a count badge that removes
// every selected member when clicked, followed by one item per member.
private fun removeMemberSelectedRowItems(
    selected: List<GroupMemberInfo>,
    members: List<*>,
    onRemove: (GroupMemberInfo) -> Unit,
    lazyRow: LazyListScope,
) {
    // With an empty selection, no summary item is added and only the member items appear.
    if (selected.isNotEmpty()) {
        // 先放一个“已选”汇总项
        lazyRow.item {
            // The lambda is kept across recompositions until selected or onRemove changes, and it
            // loops over the selected list it captured.
            val onClick = remember(selected, onRemove) { { selected.forEach { onRemove(it) } } }
            // The click covers the whole box, badge included, and the 10dp end padding separates
            // the summary from the first member item.
            Box(
                modifier = Modifier
                    .padding(end = 10.dp)
                    .clickable { onClick() }
            ) {
                HaloImageView(
                    modifier = Modifier.size(32.dp.scale()),
                    source = ImageSource.Avatar("", "", "", false,
                        "", type = 2)
                )

                // The badge appears only for two or more selected members, so a single selection
                // shows just the avatar.
                if (selected.size > 1) {
                    // The badge is pinned to the avatar's bottom-end corner, and its minimum size
                    // keeps a single digit compact while longer text widens it.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .defaultMinSize(minWidth = 16.dp.scale(), minHeight = 16.dp.scale())
                            .border(1.dp, LocalTheme.current.white, RoundedCornerShape(14.dp))
                            .background(LocalTheme.current.black_40_bg, RoundedCornerShape(14.dp))
                            .padding(horizontal = 3.dp, vertical = 1.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Counts above 99 are capped, so 150 shows "99+" while 42 shows "42".
                        Text(
                            text = if (selected.size > 99) "99+" else "${selected.size}",
                            color = LocalTheme.current.white,
                            fontSize = 10.sp.scale(),
                            fontWeight = FontWeight.W500,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
    // 再放其余项
    lazyRow.items(
        count = members.size,
        itemContent = ItemsIndexedItemContent(members, onRemove),
        contentType = ItemsIndexedContentType(members)
    )
}
