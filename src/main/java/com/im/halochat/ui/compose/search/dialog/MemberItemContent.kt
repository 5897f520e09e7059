/*
 * Draws the item at a given index of a member list as a 32 dp circular avatar that passes its
 * member to onItemClick when tapped. It takes the lazy item scope and an index, matching the shape
 * of a lazy list item's content, but it does not use the scope.
 */
package com.im.halochat.ui.compose.search.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

class MemberItemContent(
    private val items: List<GroupMemberInfo>,
    private val onItemClick: (GroupMemberInfo) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val member = items[index]
        // clip comes before clickable in the chain, so the press indication is drawn inside the
        // circle. A null avatar_color is passed on as an empty string.
        HaloImageView(
            ImageSource.Avatar(
                member.avatar,
                member.avatar_color ?: "",
                member.name
            ),
            modifier = Modifier
                .size(scale(32.dp))
                .clip(CircleShape)
                .clickable(onClick = remember(onItemClick, member) {
                    MemberClickAction(onItemClick, member)
                })
        )
    }
}
