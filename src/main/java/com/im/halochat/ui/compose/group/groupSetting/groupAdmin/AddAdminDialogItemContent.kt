/*
 * Draws one avatar in the dialog's strip of chosen members. It uses the member at index in
 * thisItems, and tapping the scaled 36 dp image passes that member to removeSelection.
 */
package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMember

/** Avatar of a selected member; tapping it removes the member from the selection. */
@Composable
fun LazyItemScope.addAdminDialogItemContent(index: Int, thisItems: List<GroupMember>, viewModel: AddAdminViewModel) {
    // index must lie within thisItems or this throws.
    val member = thisItems[index]
    Box {
        // Null avatar, color and name become empty strings.
        HaloImageView(
            ImageSource.Avatar(member.avatar ?: "", member.avatar_color ?: "", member.name ?: "", false, "", false, false),
            Modifier.size(36.dp.scale()).clickable { viewModel.removeSelection(member) },
        )
    }
}
