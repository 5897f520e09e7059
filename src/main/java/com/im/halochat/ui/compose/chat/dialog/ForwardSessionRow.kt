/*
 * Renders one chat session as a tappable row in a forward list, with an optional check box, a
 * round avatar, the name and a second line of detail. For group sessions it loads group info in
 * the background; the row draws at once and redraws with the member count when that info arrives.
 * The row draws nothing when the loaded group status is 2 or a single chat's user state is 2. The
 * name and the username are highlighted against searchKey, and every tap calls onClick, whether or
 * not the row is selected.
 */
package com.im.halochat.ui.compose.chat.dialog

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

// A row that shows one session in the forward list, with its avatar, name and
// group or user detail.
@Composable
fun ForwardSessionRow(
    session: Session,
    isMulti: Boolean,
    selectItems: List<GroupMemberInfo>,
    searchKey: String = "",
    onClick: () -> Unit
) {
    val theme = localTheme.current
    // Selection is matched on chat_id alone, so two sessions with the same chat id show the same
    // check state.
    val isSelected = selectItems.any { it.chat_id == session.chat_id }
    val displayName = SessionUtils.getChatName(session)
    // Missing avatar, colour and username become empty strings; an empty username later hides the
    // username line.
    val avatarUrl = session.avatar ?: ""
    val avatarColor = session.avatar_color ?: ""
    val account = session.user_info?.username ?: ""
    val chatId = session.chat_id

    // Fetch group info when the chat id changes; failures leave it null
    val groupInfo by produceState<GroupInfoBean?>(initialValue = null, chatId) {
        // produceState restarts only when chatId changes, so a new session object with the same
        // chat id keeps the earlier group info. Any exception gives null, which the later checks
        // treat the same as info that has not loaded yet.
        value = try {
            if (SessionUtils.isGroup(session)) {
                // A null chat id is sent to the lookup as an empty string.
                GroupUtils.getGroupInfoAsync(session.chat_id ?: "")
            } else null
        } catch (e: Exception) {
            null
        }
    }
    // groupInfo starts as null, so a group whose status turns out to be 2 is drawn in full first
    // and then vanishes once its info loads. Single chats are checked against user_info at once
    // and need no loading.
    if (groupInfo?.status == 2 || (SessionUtils.isSingle(session) && session.user_info?.state ==2)) {
        // An empty Box keeps this call in the composition while drawing nothing.
        Box{}
    } else {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick() }
                .padding(16.dp.scale()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The check icon appears only in multi-select mode and shows whether this chat id is
            // in selectItems.
            if (isMulti) {
                HaloImageView(
                    source = ImageSource.DrawableRes(
                        if (isSelected) R.drawable.ic_check_select else R.drawable.ic_check_unselect
                    ),
                    modifier = Modifier
                        .padding(end = 12.dp.scale())
                        .size(20.dp.scale())
                )

            }

            // Ensure avatar is circular by clipping the HaloImageView.


            HaloImageView(
                source = ImageSource.Avatar(avatarUrl, avatarColor, displayName),
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
            )
            Spacer(Modifier.width(12.dp.scale()))
            Column(modifier = Modifier.padding(end = 16.dp.scale())) {
                // Show group icon like Session if it's a group

                    Row(
                        modifier = Modifier,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Group sessions get a small group icon and a 2 dp gap before the name.
                        if (SessionUtils.isGroup(session)) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_group_chat),
                                contentDescription = "Back",
                                modifier = Modifier.size(13.dp.scale())

                            )
                            Spacer(modifier = Modifier.width(2.dp))
                        }
                        // With the default empty searchKey the name is passed through
                        // buildHighlightedText with nothing to match.
                        Text(
                            Tools.buildHighlightedText(displayName, searchKey),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(color = theme.fontT1, fontSize = 16.sp.scale(), fontWeight = FontWeight.SemiBold)
                        )
                    }

                if (SessionUtils.isGroup(session)) {
                    // show members count if available (groupInfo loaded above)
                    if (groupInfo != null) {
                        // groupInfo is a delegated property, so Kotlin cannot smart-cast it after
                        // the null check; !! reads the value the check just tested. The member
                        // count line is absent until the lookup succeeds.
                        Text(
                            LanguageUtils.getUiString(R.string.a_group_members,groupInfo!!.member_num),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(color = Color(0xFF8C8C8C), fontSize = 13.sp.scale())
                        )
                    }
                } else {
                    // Single chats show the username as "@name", highlighted against the same
                    // searchKey as the name above it.
                    if (account.isNotEmpty()) {
                        Text(
                            Tools.buildHighlightedText("@$account", searchKey),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(color = Color(0xFF8C8C8C), fontSize = 13.sp.scale())
                        )
                    }
                }
            }
        }
    }


}
