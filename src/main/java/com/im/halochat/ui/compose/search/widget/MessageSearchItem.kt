/*
 * Renders one tappable message search result in one of two layouts. The global layout shows the
 * session's avatar, name and group icon, plus the sender's name in group chats. The in-chat layout
 * shows the sender, taken first from the group member list and then from the fetched profile. Both
 * layouts load the sender profile and the preview text asynchronously with produceState and
 * highlight searchKey in the preview. A tap hands the row's session and message to
 * navigateSearchMessage through onSearchItemClick, and a divider follows every row except the one
 * whose index equals lastIndex.
 */
package com.im.halochat.ui.compose.search.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import androidx.navigation.NavController
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.SearchMessageInfo
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.chat.helper.ChatPayloadHelper
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.utils.DateUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils

/**
 * One row of message search results, either for the global search or inside a chat.
 */
@Composable
internal fun MessageSearchItem(
    session: Session?,
    message: SearchMessageInfo?,
    searchKey: String,
    index: Int,
    lastIndex: Int,
    rowStyle: MessageSearchRowStyle = MessageSearchRowStyle.Global,
    fromCandidates: List<GroupMemberInfo> = emptyList(),
    isGlobal: Boolean = true
) {
    // Read here, during composition, because the click lambda runs outside composition and cannot
    // read a CompositionLocal itself.
    val navController = LocalNavController.current
    // The scope is tied to this row's place in composition, so work launched from a tap is
    // cancelled when the row is removed.
    val coroutineScope = rememberCoroutineScope()
    // Starts as null and restarts whenever owner_id changes; a null or empty id leaves it null,
    // which hides the sender line in global group rows and forces the in-chat name fallbacks.
    val senderUserInfo by produceState<UserInfo?>(null, message?.owner_id) {
        val id = message?.owner_id
        if (!id.isNullOrEmpty()) {
            value = UserUtils.getUserInfo(id)
        }
    }
    // Becomes the empty string when the message or its cli_msg_id is null, so all such rows share
    // the same key.
    val cid = message?.cli_msg_id ?: ""
    // Recomputed only when cid changes, not when payload changes; it starts as "", so the preview
    // is blank until analysisMessage returns, and a missing payload_type is passed as 1.
    val content by produceState("", cid) {
        value = ChatPayloadHelper.analysisMessage(
            MessageItemBean(payload = message?.payload, payload_type = message?.payload_type ?: 1),
        )
    }

    // The click handler sits on the outer column, so the divider area is tappable too.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickAnimCell {
                onSearchItemClick(coroutineScope, navController, session, message, isGlobal)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Both layouts use the same 10dp vertical and 14dp/12dp horizontal padding; they differ in
        // whose avatar is shown (session at 48dp versus sender at 36dp) and in the preview weight
        // (W500 versus Normal).
        when (rowStyle) {
            MessageSearchRowStyle.Global -> {
                Row(
                    modifier = Modifier
                        .padding(top = 10.dp, bottom = 10.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Spacer(modifier = Modifier.padding(start = 14.dp))
                    // Null session fields become empty strings so ImageSource.Avatar always gets
                    // non-null text; state alone may stay null.
                    val avatar = session?.avatar ?: ""
                    val avatarColor = session?.avatar_color ?: ""
                    val nickname = session?.name ?: ""
                    val state = session?.user_info?.state
                    HaloImageView(
                        source = ImageSource.Avatar(
                            avatar = avatar,
                            avatarColor = avatarColor,
                            name = nickname,
                            state = state,
                        ),
                        Modifier.size(scale(48.dp)),
                    )
                    Column(
                        modifier = Modifier
                            .padding(start = 12.dp, end = 14.dp)
                            .weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The group icon appears only for group sessions, but the 4dp spacer
                            // after it is added in every case, so direct-chat names are also
                            // indented.
                            if (session != null && SessionUtils.isGroup(session)) {
                                Image(
                                    painter = painterResource(R.drawable.ic_group_chat),
                                    contentDescription = LanguageUtils.getUiString(R.string.a_back),
                                    Modifier.size(scale(13.dp)),
                                )
                            }
                            Spacer(modifier = Modifier.width(4.dp))
                            // weight(1f) lets the name take the free width and ellipsize, which
                            // keeps the timestamp pinned to the right edge.
                            Text(
                                text = session?.name ?: LanguageUtils.getUiString(R.string.a_unknown),
                                modifier = Modifier.weight(1f),
                                color = LocalTheme.current.fontColor,
                                fontSize = scale(14.sp),
                                fontWeight = FontWeight.W600,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                            // A null message shows no time, leaving only the name in this line.
                            Text(
                                text = message?.let { DateUtils.formatMessageTime(it.created_at) } ?: "",
                                color = LocalTheme.current.fontT4,
                                fontSize = scale(11.sp),
                            )
                        }
                        Spacer(Modifier.height(2.dp))
                        // The sender line appears only in groups, and only after the profile has
                        // loaded, so a group row can grow by one line once produceState delivers.
                        if (session != null &&
                            SessionUtils.isGroup(session) &&
                            senderUserInfo != null
                        ) {
                            Text(
                                text = UserUtils.getDisPlayName(senderUserInfo),
                                color = LocalTheme.current.fontColor,
                                fontSize = scale(13.sp),
                                fontWeight = FontWeight.W600,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }
                        // Until content loads this highlights searchKey in an empty string, so the
                        // line shows nothing at first.
                        Text(
                            text = Tools.buildHighlightedText(content, searchKey),
                            color = LocalTheme.current.fontT3,
                            fontSize = scale(13.sp),
                            fontWeight = FontWeight.W500,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
            }
            MessageSearchRowStyle.InChat -> {
                // Group member data wins over the fetched sender profile
                val senderId = message?.owner_id ?: ""
                // With the default empty candidate list this is always null, so everything below
                // falls through to the fetched profile.
                val member = fromCandidates.firstOrNull { it.userId == senderId }
                // The name comes from the first non-empty source in order: the member's display
                // name, then the profile's display name, then the unknown label. For example, a
                // member whose display name is "" is skipped, and if the profile is still null or
                // also yields "", the row reads the unknown label.
                val name = member?.let { UserUtils.getDisPlayName(it) }?.takeIf { it.isNotEmpty() }
                    ?: UserUtils.getDisPlayName(senderUserInfo, true).ifEmpty { LanguageUtils.getUiString(R.string.a_unknown) }
                // Each avatar field falls back on its own, so a member with a null avatar but a
                // set avatar_color mixes the profile's avatar with the member's colour.
                val av = member?.avatar ?: senderUserInfo?.avatar ?: ""
                val ac = member?.avatar_color ?: senderUserInfo?.avatar_color ?: ""
                // Unlike the avatar fields, state has no empty-string default and may reach
                // ImageSource.Avatar as null.
                val st = member?.state ?: senderUserInfo?.state
                Row(
                    modifier = Modifier
                        .padding(top = 10.dp, bottom = 10.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Spacer(modifier = Modifier.padding(start = 14.dp))
                    HaloImageView(
                        source = ImageSource.Avatar(
                            avatar = av,
                            avatarColor = ac,
                            name = name,
                            state = st,
                        ),
                        Modifier.size(scale(36.dp)),
                    )
                    Column(
                        modifier = Modifier
                            .padding(start = 12.dp, end = 14.dp)
                            .weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The same resolved name feeds both this label and the avatar's name,
                            // so the two always agree.
                            Text(
                                text = name,
                                modifier = Modifier.weight(1f),
                                color = LocalTheme.current.fontColor,
                                fontSize = scale(14.sp),
                                fontWeight = FontWeight.W600,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                            Text(
                                text = message?.let { DateUtils.formatMessageTime(it.created_at) } ?: "",
                                color = LocalTheme.current.fontT4,
                                fontSize = scale(11.sp),
                            )
                        }
                        Spacer(Modifier.height(2.dp))
                        Text(
                            text = Tools.buildHighlightedText(content, searchKey),
                            color = LocalTheme.current.fontT3,
                            fontSize = scale(13.sp),
                            fontWeight = FontWeight.Normal,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
        // Comparing against lastIndex drops the divider under the final row only; if the caller
        // passes a lastIndex no row has, every row gets a divider.
        if (index != lastIndex) {
            // The 50dp start inset is fixed, so it does not follow the 48dp or 36dp avatar width
            // of either layout.
            HorizontalDivider(
                modifier = Modifier.padding(start = 50.dp),
                color = LocalTheme.current.halo_bg_secondary,
            )
        }
    }
}

// Opens the tapped message in a coroutine of the row's scope.
private fun onSearchItemClick(
    scope: CoroutineScope,
    navController: NavController,
    session: Session?,
    message: SearchMessageInfo?,
    isGlobal: Boolean
) {
    // launch returns at once, so the click handler never blocks the UI thread, and navigation is
    // cancelled with the scope if the row leaves composition before it completes.
    scope.launch { navigateSearchMessage(navController, session, message, isGlobal) }
}
