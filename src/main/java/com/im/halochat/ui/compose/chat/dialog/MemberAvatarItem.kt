/*
 * Renders one entry of a lazy list as a member avatar. The element at the given index is drawn as
 * a circular image scaled from 32dp, built from the member's avatar, color and name, and tapping
 * it passes that member to onItemClick.
 */
package com.im.halochat.ui.compose.chat.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

/**
 * 成员头像项的复合组件提供者
 * @param items 成员信息列表
 * @param onItemClick 点击成员头像时的回调函数
 */
internal class MemberAvatarItem(private val items: List<Any>, private val onItemClick: (GroupMemberInfo) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the element at this index is not a GroupMemberInfo, so the list
        // passed in must hold only members.
        val item = items[index] as GroupMemberInfo
        HaloImageView(
            source = ImageSource.Avatar(item.avatar, item.avatar_color ?: "", item.name),
            modifier = Modifier.size(scale(32.dp)).clip(CircleShape).clickable { onItemClick(item) }
        )
    }
}
