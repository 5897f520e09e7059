/*
 * Renders the intro card at the top of a group chat. It shows the group avatar, a line about how
 * the current member joined, a creator line or a group-title and member-count row, the
 * description, and two action buttons. Most branches depend on isHaveChat (owner, admin or editor)
 * and on the member's join_mode and role. A produceState coroutine works out friendMap in the
 * background, so button labels and click handlers can change after the first frame. The view model
 * supplies inviteUser, creatorUser and groupMemberSelf, and every action is passed back to the
 * caller through the lambda parameters.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.extension.pushWithObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.chat.viewmodel.GroupChatViewModel
import com.im.halochat.ui.compose.common.ExpandableTextV3
import com.im.halochat.ui.compose.common.GradientButton
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.group.groupSetting.GroupBanContent
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.walletnew.common.shimmerEffect
import com.im.halochat.ui.dialog.HaloBottomDialog
import com.im.halochat.utils.DateUtils
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import java.text.SimpleDateFormat
import java.util.Date

/**
 * members is only shown as a formatted count. showReportDialog receives the current reportState
 * and a callback that stores the user's choice back into it.
 */
@Composable
fun CreateGroupCard(
    isOwner: Boolean,
    isAdmin: Boolean,
    isCanEdit: Boolean,
    groupMember: GroupMember?,
    session: Session?,
    members: Int,
    vm: GroupChatViewModel,
    avatarClick: () -> Unit,
    groupInfoClick: () -> Unit,
    addMember: () -> Unit,
    groupData: GroupInfoBean?,
    memberList: List<GroupMember>?,
    editDes: () -> Unit,
    showReportDialog: (isWarnings: Boolean, selectedType: (Boolean) -> Unit) -> Unit,
    stay: () -> Unit,
    copyLink: () -> Unit,
) {
    val context = LocalContext.current
    val navController = LocalNavController.current
    val theme by ThemeManager.themeState.collectAsState()
    // Remembered across recompositions and handed to showReportDialog, so the last choice from the
    // report dialog is kept for as long as this card stays composed.
    var reportState by remember { mutableStateOf(false) }
    // Any one of the three flags turns on the edit-style UI: the avatar edit badge, the
    // edit-group-info button, the description click and the add-description prompt.
    val isHaveChat = isOwner || isAdmin || isCanEdit
    // true when the inviter is already a friend (category 1) or a chat with them exists
    val friendMap: Boolean by
    produceState(initialValue = false, groupMember?.invite_uid, groupMember?.join_mode) {
        // The block restarts whenever invite_uid or join_mode changes. Until it finishes,
        // friendMap stays false, so the buttons first use the non-friend branches. For example, an
        // invited member with role 4 first sees "stay" and "exit", and these may switch to "link"
        // and "add members" once the lookup returns true.
        value =
            try {
                // Only invited members (join_mode 2) with a non-blank inviter uid trigger any
                // lookup. Every other member resolves to false without doing any work.
                if (groupMember?.join_mode == 2 && !groupMember?.invite_uid.isNullOrBlank()) {
                    // A single async that is awaited at once runs the query sequentially. If it
                    // throws, coroutineScope rethrows the exception, and the outer catch turns it
                    // into false.
                    val jasonData = coroutineScope {
                        val addDeferred = async { queryInviteContact(groupMember) }
                        addDeferred.await()
                    }
                    // category is 1 only when the response code is 0, the data is non-empty and
                    // its "category" entry equals 1. A missing key, any other value or a parse
                    // failure gives 0.
                    val category =
                        if (jasonData.code == 0 && jasonData.data.isNotEmpty()) {
                            val data: Map<String, Int>? =
                                try {
                                    // The TypeToken keeps the generic Map<String, Int> type for
                                    // Gson. Malformed or mistyped JSON is caught here, so one bad
                                    // response only logs and falls back to category 0.
                                    GsonBuilder().create().fromJson<Map<String, Int>>(jasonData.data,
                                        object : TypeToken<Map<String, Int>>() {}.type)
                                } catch (e: Exception) {
                                    Log.e("GsonTools", "error-->" + e.message)
                                    null
                                }
                            if ((data?.get("category") ?: 0) == 1) 1 else 0
                        } else {
                            0
                        }
                    // Even when category is 0, an existing session with the inviter counts as
                    // known. The blank-uid fallback is never used in practice, because the check
                    // above already rules out a blank invite_uid.
                    val chatId = SessionUtils.getChatId(groupMember?.invite_uid ?: "")
                    val sessionId = SessionUtils.getSessionByChatId(chatId)
                    // noChat is true both when no session is found for the chat id and when the
                    // found session has a blank chat_id.
                    val noChat = sessionId?.chat_id.isNullOrBlank()
                    category == 1 || !noChat
                } else {
                    false
                }
            } catch (e: Exception) {
                false
            }
    }
    // The outer Box insets the card 26dp on each side and 7dp vertically from its neighbours in
    // the chat list.
    Box(modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 7.dp, horizontal = 26.dp)) {
            Column(modifier = Modifier
                    .fillMaxWidth()
                    .background(theme.white, RoundedCornerShape(26.dp))
                    .padding(horizontal = 16.dp, vertical = 18.dp),
                horizontalAlignment = Alignment.CenterHorizontally) {
                val avatar = session?.avatar ?: ""
                val avatarColor = session?.avatar_color ?: ""
                val groupName = session?.name
                // Members with chat rights get the caller's avatarClick. Everyone else navigates
                // to GroupJoinScreen, with groupData passed under the key "groupInfo".
                Box(modifier = Modifier.notIndicationClick {
                    if (isHaveChat) {
                        avatarClick()
                    } else {
                        //未加入成员点击头像查看群信息
                        navController.pushWithObject(Destinations.GroupJoinScreen.route, "groupInfo", groupData)
                    }
                }) {
                    HaloImageView(ImageSource.Avatar(avatar, avatarColor, groupName, false),
                        modifier = Modifier.size(56.dp.scale()))
                    // The edit badge is drawn inside the same Box after the avatar, so it overlays
                    // the avatar's bottom-end corner.
                    if (isHaveChat) {
                        Image(painter = painterResource(R.drawable.icon_group_edit),
                            contentDescription = null,
                            modifier = Modifier
                                    .size(22.dp.scale())
                                    .align(Alignment.BottomEnd))
                    }
                }
                Spacer(modifier = Modifier.height(14.dp))
                val inviteUser: UserInfo? = vm.inviteUser
                val creatorUser: UserInfo? = vm.creatorUser
                // isCreate is a plain local that is set as a side effect while tipText is chosen.
                // It is recomputed on every composition, and only join_mode 1 sets it. It then
                // picks the creator layout: the group-title row instead of the creator line, plus
                // the different spacing around the description.
                var isCreate = false
                // join_mode 1 gives the created-group text, and 2 gives the invite text shown
                // after the inviter's name. A null member or join_mode 0 shows the group name. Any
                // other mode formats the joined text with a source label. For example, join_mode 5
                // inserts the link label, while an unlisted mode such as 6 inserts an empty label.
                val tipText = if (groupMember?.join_mode == 1) {
                    isCreate = true
                    LanguageUtils.getUiString(R.string.a_you_created_group_card)
                } else if (groupMember?.join_mode == 2) {
                    LanguageUtils.getUiString(R.string.a_invite_group_card)
                } else if (groupMember == null || groupMember.join_mode == 0) {
                    groupData?.group_name ?: ""
                } else {
                    val type = when (groupMember.join_mode) {
                        3 -> LanguageUtils.getUiString(R.string.a_search) //"群搜索"
                        4 -> LanguageUtils.getUiString(R.string.profile_qrcode) //"群二维码"
                        5 -> LanguageUtils.getUiString(R.string.a_link) //"群连接"
                        else -> ""
                    }
                    LanguageUtils.getUiString(R.string.a_you_join_group_card, type)
                }
                // The inviter's name uses weight with fill = false, so it takes only the width it
                // needs but shrinks and ellipsizes first. The tip text wraps its content and
                // always stays whole.
                if (groupMember?.join_mode == 2) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(modifier = Modifier.weight(1f, fill = false),
                            text = UserUtils.getDisPlayName(inviteUser),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.labelMedium.copy(color = theme.fontT1,
                                fontSize = 16.sp.scale(),
                                lineHeight = 16.sp.scale() * 1.5))
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(modifier = Modifier.wrapContentWidth(),
                            text = tipText,
                            maxLines = 1,
                            overflow = TextOverflow.Visible,
                            style = MaterialTheme.typography.labelMedium.copy(color = theme.fontT1,
                                fontSize = 16.sp.scale(),
                                lineHeight = 16.sp.scale() * 1.5))
                    }
                } else {
                    // Without an inviter name, the tip is centred and may use two lines before it
                    // ellipsizes.
                    Text(text = tipText,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.labelMedium.copy(color = theme.fontT1,
                            fontSize = 16.sp.scale(),
                            lineHeight = 16.sp.scale() * 1.5))
                }
                Spacer(modifier = Modifier.height(7.dp))
                // Non-creators see who created the group. The creator instead sees the group-title
                // row with a small dot separator and the member count.
                if (!isCreate) {
                    Text(text = LanguageUtils.getUiString(R.string.a_create_group_card,
                        UserUtils.getDisPlayName(creatorUser)),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelMedium.copy(color = theme.fontT5,
                            fontSize = 14.sp.scale()))
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(text = LanguageUtils.getUiString(R.string.profile_groupTitle),
                            style = MaterialTheme.typography.labelMedium.copy(color = theme.fontT5,
                                fontSize = 13.sp.scale()))
                        Spacer(modifier = Modifier.width(5.dp))
                        Box(modifier = Modifier
                                .size(2.dp.scale())
                                .background(theme.fontT5))
                        Spacer(modifier = Modifier.width(5.dp))
                        Text(text = LanguageUtils.getUiString(R.string.a_group_members,
                            members.toString()),
                            style = MaterialTheme.typography.labelMedium.copy(color = theme.fontT5,
                                fontSize = 13.sp.scale()))
                    }
                    // This extra gap appears only in the creator layout. For that reason the
                    // no-description branch below skips its own 8dp spacer when isCreate is true.
                    Spacer(modifier = Modifier.height(15.dp))
                }
                // A non-empty description is shown for everyone. Tapping it opens the editor only
                // for members with chat rights, and for other members the tap does nothing.
                if (!groupData?.description.isNullOrEmpty()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    ExpandableTextV3(groupData?.description ?: "",
                        Modifier
                                .fillMaxWidth()
                                .align(Alignment.CenterHorizontally)
                                .notIndicationClick {
                                    if (isHaveChat) {
                                        editDes()
                                    }
                                },
                        MaterialTheme.typography.labelMedium.copy(color = LocalTheme.current.textColor,
                            fontSize = 13.sp.scale(),
                            fontWeight = FontWeight(500),
                            textAlign = TextAlign.Center),
                        2)
                } else {
                    // With no description, only members with chat rights see the add-description
                    // prompt. Other members see nothing between the header and the buttons apart
                    // from the fixed spacing.
                    if (isHaveChat) {
                        if (!isCreate) {
                            Spacer(modifier = Modifier.height(8.dp))
                        }
                        Text(modifier = Modifier.notIndicationClick {
                            editDes()
                        },
                            text = LanguageUtils.getUiString(R.string.a_extracted_add_description),
                            style = MaterialTheme.typography.labelMedium.copy(color = theme.zise,
                                fontSize = 13.sp.scale()))

                    }
                }
                Spacer(modifier = Modifier.height(18.dp))
                // The Box lets the shimmer placeholders below sit on top of the button row and
                // take exactly its size.
                Box {
                    Row(horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top) {
                        // The left button shows edit-group-info for members with rights. It shows
                        // stay when the member is unknown, or when the member is an invited
                        // non-friend with role 4. Every other member gets the group-link button.
                        // When groupMember is null, the label and icon are blanked further down
                        // anyway.
                        val (editGroupInfo, icedit) = if (isHaveChat) {
                            val icedit = R.drawable.ic_edit_card
                            val editGroupInfo = LanguageUtils.getUiString(R.string.chatSettings_groupInfoTitle) //"Edit Group Info"
                            editGroupInfo to icedit
                        } else if (groupMember == null || (groupMember.join_mode == 2 && !friendMap && groupMember.role != null && groupMember.role == 4)) {
                            val icedit = R.drawable.ic_invite_stay
                            val editGroupInfo = LanguageUtils.getUiString(R.string.a_group_stay)
                            editGroupInfo to icedit
                        } else {
                            val icedit = R.drawable.ic_link_group_card
                            val editGroupInfo = LanguageUtils.getUiString(R.string.a_group_link)
                            editGroupInfo to icedit
                        }
                        // Both buttons take weight 1f, so they split the row equally around the
                        // 10dp spacer whatever their labels are.
                        GradientButton(modifier = Modifier
                                .height(36.dp.scale())
                                .weight(1f),
                            text = if (groupMember == null) "" else editGroupInfo,
                            fontSize = 13.sp.scale(),
                            fontColor = theme.fontT1,
                            leftIcon = if (groupMember == null) null else painterResource(icedit),
                            spacing = 7.dp,
                            cornerRadius = 100.dp.roundedScale(),
                            gradientColors = listOf(theme.halo_bg_secondary,
                                theme.halo_bg_secondary),
                            contentPadding = PaddingValues(12.dp, 0.dp),
                            onClick = {
                                val selfMember = vm.groupMemberSelf.value
                                if (selfMember != null && selfMember.join_mode == 2 && !friendMap && groupMember != null && groupMember.role == 4) {
                                    // The click checks join_mode on vm.groupMemberSelf but role on
                                    // the groupMember parameter. The stay check runs before the
                                    // isHaveChat check, so a member who matches it gets stay even
                                    // if they have edit rights.
                                    stay()
                                } else if (isHaveChat) {
                                    groupInfoClick()
                                } else {
                                    copyLink()
                                }
                            })
                        Spacer(modifier = Modifier.width(10.dp))
                        // The right button shows add-members for members with rights, and for any
                        // known member outside the invited non-friend role-4 case. Only that case,
                        // or a null groupMember, gets exit-group. For example, join_mode 2,
                        // friendMap false and role 4 produce the exit label.
                        val (actionText, actionIcon) = if (isHaveChat) {
                            val icedit = R.drawable.ic_chat_more
                            val editGroupInfo = LanguageUtils.getUiString(R.string.action_addMembers) //"Add Members"
                            editGroupInfo to icedit
                        } else if (groupMember != null && (groupMember.join_mode != 2 || friendMap || groupMember.role == null || groupMember.role != 4)) {
                            val icedit = R.drawable.ic_chat_more
                            val editGroupInfo = LanguageUtils.getUiString(R.string.action_addMembers) //"Add Members"
                            editGroupInfo to icedit
                        } else {
                            val icedit = R.drawable.ic_leave_group_card
                            val editGroupInfo = LanguageUtils.getUiString(R.string.a_exit_group) //"Exit Group"
                            editGroupInfo to icedit
                        }
                        GradientButton(modifier = Modifier
                                .height(36.dp.scale())
                                .weight(1f),
                            text = if (groupMember == null) "" else actionText,
                            fontSize = 13.sp.scale(),
                            fontColor = theme.fontT1,
                            leftIcon = if (groupMember == null) null else painterResource(actionIcon),
                            spacing = 7.dp,
                            cornerRadius = 100.dp.roundedScale(),
                            gradientColors = listOf(theme.halo_bg_secondary,
                                theme.halo_bg_secondary),
                            contentPadding = PaddingValues(12.dp, 0.dp),
                            onClick = {
                                if (GroupUtils.groupIsBan(groupData?.status) || GroupUtils.groupIsLimit(
                                        groupData?.status)
                                ) {
                                    //群被封禁
                                    val date = groupData?.risk_end_time ?: 0L
                                    // risk_end_time is read as epoch milliseconds. A missing value
                                    // becomes 0, which still formats as a date. The
                                    // month-day-year-time pattern uses the app's locale instead of
                                    // the device default.
                                    val time = SimpleDateFormat("MMM d, yyyy HH:mm",
                                        DateUtils.appLocale).format(
                                        Date(date))
                                    // The dialog's content gets a dismiss callback, so
                                    // GroupBanContent can close the sheet itself.
                                    val dialog =
                                        HaloBottomDialog { dismiss -> GroupBanContent(time, dismiss) }
                                    // This assumes the composition is hosted in a
                                    // FragmentActivity. The cast throws ClassCastException for any
                                    // other context.
                                    dialog.show((context as FragmentActivity).supportFragmentManager,
                                        "GROUP_WARNING")

                                } else {
                                    // Here, session is the caller's own member record from the
                                    // view model, and it shadows the Session parameter inside this
                                    // block.
                                    val session = vm.groupMemberSelf.value
                                    if (session != null && session.join_mode == 2 && !friendMap && groupMember != null) {
                                        val role = groupMember.role
                                        if (role != null && role == 4) {
                                            // An invited non-friend whose groupMember role is 4
                                            // gets the report dialog, whose label here reads
                                            // exit-group. The dialog receives the stored
                                            // reportState, and its callback writes the user's
                                            // selection back so it persists across recompositions.
                                            showReportDialog(reportState) {
                                                reportState = it
                                            }
                                        } else {
                                            // Invited non-friends with any other role, or with a
                                            // null role, go straight to addMember, which matches
                                            // the add-members label they see.
                                            addMember()
                                        }
                                    } else {
                                        addMember()
                                    }

                                }
                            })
                    }
                    // The placeholders are drawn after the button row inside the same Box, so they
                    // cover the blank buttons while the member record loads. They use the same
                    // weights, height and corner radius as the buttons.
                    if (groupMember == null) {
                        // loading placeholders while the member info is not available yet
                        Row(modifier = Modifier.matchParentSize()) {
                            Box(modifier = Modifier
                                    .weight(1f)
                                    .height(36.dp.scale())
                                    .clip(RoundedCornerShape(100.dp.roundedScale()))
                                    .shimmerEffect())
                            Spacer(modifier = Modifier.width(10.dp))
                            Box(modifier = Modifier
                                    .weight(1f)
                                    .height(36.dp.scale())
                                    .clip(RoundedCornerShape(100.dp.roundedScale()))
                                    .shimmerEffect())
                        }
                    }
                }
            }
        }
}
