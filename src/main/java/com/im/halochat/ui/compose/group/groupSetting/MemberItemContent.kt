/*
 * Draws one member row for a lazy list. It picks a rounded shape from the row index, paints a
 * white background in that shape and clips the content to it. It then shows SearchMemberItemView
 * with a remembered MemberClickHandler as the click callback.
 */
package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.message.bean.GroupMember

/**
 * itemsIndexed 的条目内容：
 * 构造时传入所需数据，invoke 时传入 LazyItemScope 与索引 i。
 */
class MemberItemContent(
    private val items: List<GroupMember>,
    private val admins: State<List<GroupMember>>,
    private val navController: NavController,
    private val vm: SearchGroupMemberViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val item = items[i]
        // The shape depends on the size of admins, not of items. With one admin, every row is
        // fully rounded. With three, i=0 rounds the top corners, i=2 the bottom corners, and i=1
        // stays square. With no admins, only i=0 is rounded, because size - 1 is -1.
        val shape = if (admins.value.size == 1) {
            RoundedCornerShape(10.dp)
        } else {
            when (i) {
                0 -> RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)
                admins.value.size - 1 -> RoundedCornerShape(bottomStart = 10.dp, bottomEnd = 10.dp)
                else -> RoundedCornerShape(0.dp)
            }
        }

        // Background comes before clip, so the white fill is drawn in the shape and the row's
        // children are clipped to the same outline.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = LocalTheme.current.white, shape)
                .clip(shape)
        ) {
            // Keyed on navController and vm, so the same handler is reused across recompositions
            // until either of them changes.
            val onItemClick = remember(navController, vm) {
                MemberClickHandler(navController, vm)
            }
            SearchMemberItemView(
                groupMember = item,
                indexMember = i,
                admins.value.size - 1,
                onItemClick = onItemClick
            )
        }
    }
}
