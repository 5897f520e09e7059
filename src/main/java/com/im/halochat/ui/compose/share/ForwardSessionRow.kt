/*
 * Renders one row of a forward list from a Session, showing a checkbox, avatar, name and subtitle,
 * and it passes taps to onClick without holding any selection state of its own. The caller
 * supplies the selection through selectItems, which is matched by chat_id. Group details load
 * asynchronously under the key session.chat_id. Until they arrive, groupInfo is null, so a group
 * row shows without a member count and is not yet hidden. Once the fetch returns, the row
 * recomposes.
 */
package com.im.halochat.ui.compose.share

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.Tools

// Row for one session in the forward list. Dismissed groups and deleted users
// are rendered as an empty box instead of a row.
@Composable
fun ForwardSessionRow(
    session: Session,
    isMulti: Boolean,
    selectItems: List<GroupMemberInfo>,
    searchKey: String = "",
    onClick: () -> Unit,
) {
    val theme = localTheme.current
    val selectItemsTemp = selectItems
    // A session counts as selected when any entry in selectItems has the same chat_id. An empty
    // list therefore leaves every row unselected.
    val isSelected = selectItemsTemp.any { it.chat_id == session.chat_id }

    val displayName = SessionUtils.getChatName(session)
    val avatar = session.avatar ?: ""
    val avatarColor = session.avatar_color ?: ""
    val username = session.user_info?.username ?: ""
    // The producer restarts whenever session.chat_id changes. Non-group sessions get null at once.
    // An exception thrown by the fetch also gives null, which keeps the row visible and leaves out
    // the member count.
    val groupInfo by
        produceState<GroupInfoBean?>(initialValue = null, session.chat_id) {
            value = try {
                if (SessionUtils.isGroup(session)) {
                    // A null chat_id is passed to the fetch as an empty string.
                    GroupUtils.getGroupInfoAsync(session.chat_id ?: "")
                } else null
            } catch (e: Exception) {
                null
            }
        }

    // A group whose fetched status equals 2 hides the row. Because groupInfo starts as null, such
    // a group is first drawn and then removed when the fetch returns.
    val isGroupDismissed = groupInfo?.status == 2
    // The user-state check applies only to single sessions, so a group session is never hidden by
    // user_info.state.
    val isUserDeleted = SessionUtils.isSingle(session) && session.user_info?.state == 2

    if (isGroupDismissed || isUserDeleted) {
        // The hidden case emits an empty Box with no modifier, so it has no click handler and no
        // padding.
        Box {}
    } else {
        // The whole padded row is clickable in both single and multi mode. Toggling selection is
        // left to the caller's onClick.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick() }
                .padding(16.dp.scale()),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The check icon appears only in multi mode, and isSelected chooses between the
            // selected and unselected drawables.
            if (isMulti) {
                HaloImageView(
                    source = ImageSource.DrawableRes(if (isSelected) R.drawable.ic_check_select else com.im.halochat.R.drawable.ic_check_unselect),
                    modifier = Modifier.padding(end = 12.dp.scale()).size(20.dp.scale()),
                )
            }
            // The avatar size is a fixed 44.dp, unlike the scaled sizes around it. Missing avatar
            // or colour values are passed as empty strings together with displayName.
            HaloImageView(
                source = ImageSource.Avatar(avatar, avatarColor, displayName),
                modifier = Modifier.size(44.dp).clip(CircleShape),
            )

            Spacer(modifier = Modifier.width(12.dp.scale()))

            Column(modifier = Modifier.padding(end = 16.dp.scale())) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The group icon and the 2.dp gap after it are both limited to group sessions,
                    // so single chats start directly with the name.
                    if (SessionUtils.isGroup(session)) {
                        Image(
                            painterResource(id = R.drawable.ic_group_chat), "Back",
                            modifier = Modifier.size(13.dp.scale()),
                        )
                    }
                    if (SessionUtils.isGroup(session)) {
                        Spacer(modifier = Modifier.width(2.dp))
                    }
                    // The name is highlighted against searchKey, and the default empty key is
                    // passed on unchanged. The name is limited to one ellipsized line.
                    Text(
                        text = Tools.buildHighlightedText(displayName, searchKey),
                        style = TextStyle(
                            color = theme.fontT1,
                            fontSize = 16.sp.scale(),
                            fontWeight = FontWeight.SemiBold,
                        ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }

                // Groups show a member count once groupInfo has loaded. Other sessions show the
                // username, or no subtitle at all when it is empty.
                if (SessionUtils.isGroup(session)) {
                    // 群聊：显示群成员数量
                    if (groupInfo != null) {
                        Text(
                            text = LanguageUtils.getUiString(R.string.a_group_members, groupInfo!!.member_num),
                            style = TextStyle(
                                color = Color(0xFF8C8C8C),
                                fontSize = 13.sp.scale(),
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                } else {
                    // 非群聊：显示用户名（含搜索高亮）
                    if (username.isNotEmpty()) {
                        // The "@" prefix is part of the text given to the highlighter. For
                        // example, username "amy" is highlighted within "@amy".
                        Text(
                            text = Tools.buildHighlightedText("@$username", searchKey),
                            style = TextStyle(
                                color = Color(0xFF8C8C8C),
                                fontSize = 13.sp.scale(),
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
        }
    }
}
