/*
 * Draws one avatar cell in a lazy list of chosen entries for the create-group dialog. The index
 * selects an id from selectedUserIds. That id is searched both as a user_id in selectUserList and
 * as a gid in selectAdminGroupList, and a user match takes priority for avatar, colour and name. A
 * tap builds a ToggleSelectAction from the view model and the id, and entries that match an admin
 * group also get a small group badge.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.im.halochat.R
import com.im.halochat.sdk.bean.SearchMyAdminGroupsGroupItem
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean
import com.im.halochat.ui.compose.message.dialog.viewmodel.CreateGroupDialogVM

class CreateGroupDialogItemContent(
    private val selectedUserIds: List<String>,
    private val selectUserList: List<SearchGlobalUserInfoBean>,
    private val selectAdminGroupList: List<SearchMyAdminGroupsGroupItem>,
    private val viewModel: CreateGroupDialogVM
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, idx: Int) {
        // idx must be a valid index into selectedUserIds; otherwise this throws.
        val id = selectedUserIds[idx]
        val item = selectUserList.find { it.user_id == id }
        // Both lookups run for every id, so an id that equals both a user_id and a gid shows the
        // user's data together with the group badge.
        val adminGroupItem = selectAdminGroupList.find { it.gid == id }
        // Only the first cell gets leading padding, which keeps a 12dp gap between cells: idx 0
        // has start 12 and end 12, while idx 1 has start 0 and end 12. The click action is
        // remembered per viewModel and id, so it is rebuilt only when one of them changes.
        Box(
            Modifier
                .padding(
                    start = if (idx == 0) 12.dp else 0.dp,
                    end = 12.dp
                )
                .padding(vertical = 12.dp)
                .clickable(onClick = remember(viewModel, id) { ToggleSelectAction(viewModel, id) })
                .size(40.dp.scale()),
            contentAlignment = Alignment.TopStart
        ) {
            // An id with no match in either list still renders an empty box of the same size that
            // can be clicked.
            if (item != null || adminGroupItem != null) {
                HaloImageView(
                    ImageSource.Avatar(
                        avatar = item?.avatar ?: adminGroupItem?.avatar ?: "",
                        avatarColor = item?.avatar_color ?: adminGroupItem?.avatar_color ?: "",
                        name = item?.name ?: adminGroupItem?.group_name,
                        false,
                        "",
                    ),
                    Modifier.fillMaxSize()
                )
                // Group badge in the bottom-right corner of the avatar
                if (adminGroupItem != null) {
                    // The badge is drawn after the avatar, so it paints on top of it, and its 1dp
                    // white circular border sets it apart from the avatar.
                    Image(
                        painterResource(R.drawable.ic_group_chat),
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .border(1.dp, Color.White, CircleShape)
                            .size(14.dp.scale())
                    )
                }

            }
        }
    }
}
