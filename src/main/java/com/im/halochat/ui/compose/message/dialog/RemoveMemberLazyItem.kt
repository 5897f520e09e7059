/*
 * Draws one member as a small avatar that removes that member when tapped. The member at index
 * supplies the avatar's url, colour, name and id. A remembered RemoveMemberAction forwards each
 * click to onRemoveUser.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

@Composable
fun RemoveMemberLazyItem(
    scope: LazyItemScope,
    index: Int,
    items: List<GroupMemberInfo>,
    onRemoveUser: (GroupMemberInfo) -> Unit
) {
    val item = items[index]
    HaloImageView(
        imageSource = ImageSource.Avatar(
            url = item.avatar,
            color = item.avatar_color ?: "",
            name = item.name,
            false,
            "",
            id = item.state,
        ),
        modifier = Modifier
            .padding(end = 10.dp)
            .clickable(onClick = remember(onRemoveUser, item) {
                RemoveMemberAction(onRemoveUser, item)
            })
            .size(scale(32.dp))
    )
}
