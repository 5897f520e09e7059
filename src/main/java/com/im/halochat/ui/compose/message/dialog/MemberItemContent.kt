/*
 * Draws one selected group member as a clickable avatar in a lazy list; tapping it removes that
 * member from the view model's selection.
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
import com.im.halochat.ui.compose.message.dialog.viewmodel.SelectGroupMemberViewModel

class MemberItemContent(
    private val items: List<GroupMemberInfo>,
    private val groupVm: SelectGroupMemberViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items; an out-of-range index throws.
        val item = items[index]
        // A null avatar_color is replaced by an empty string before the avatar source is built.
        val avatarInfo = ImageSource.Avatar(
            item.avatar,
            item.avatar_color ?: "",
            item.name,
            false,
            "",
            state = item.state
        )
        // Keyed on the view model and item, so the click lambda keeps its identity across
        // recompositions until either changes.
        val onAvatarClick = remember(groupVm, item) {
            { groupVm.removeSelectUser(item) }
        }
        // Padding comes before clickable, so the end gap lies outside the touch target; the 32dp
        // size passes through scale().
        val modifier = Modifier.padding(end = 10.dp)
            .clickable(onClick = onAvatarClick)
            .size(32.dp.scale())
        HaloImageView(
            avatarInfo,
            modifier = modifier,
            placeholder = null,
            loadMode = 1,
        )
    }
}
