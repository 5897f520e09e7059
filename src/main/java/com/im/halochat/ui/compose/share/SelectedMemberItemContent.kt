package com.im.halochat.ui.compose.share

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
 * Контент элемента списка выбранных участников: круглый аватар 32dp,
 * по нажатию вызывает onItemClick с этим участником.
 */
@Suppress("UnusedReceiverParameter", "MagicNumber")
public fun selectedMemberItemContent(
	items: List<GroupMemberInfo>,
	onItemClick: (member: GroupMemberInfo) -> Unit,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
		val member: GroupMemberInfo = items[index]
		HaloImageView(
			        source = ImageSource.Avatar(
				        avatar = member.avatar,
				        avatarColor = member.avatar_color.orEmpty(),
				        name = member.name,
			        ),
			        modifier = Modifier
				        .size(scale(32.dp))
				        .clip(shape = CircleShape)
				        .clickable(onClick = { onItemClick(member) })
		        )
}
