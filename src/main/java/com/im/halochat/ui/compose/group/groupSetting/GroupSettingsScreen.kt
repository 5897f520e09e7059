/*
 * Renders the settings page of a group chat and routes every user action on it to
 * GroupSettingsViewModel. GroupSettingsScreen passes the model to StateEffectScaffold and switches
 * on its state. In Loading it takes the Session from the back stack, stores it on the model and
 * asks the model for group info, options and the user's role. The full page is drawn only in the
 * Empty state. GroupSettingsScreenPage reads model fields such as groupData, members,
 * groupOptions, owner and session, and keeps one remembered flag per modal; each modal's callbacks
 * clear their flag and call a model method.
 */
package com.im.halochat.ui.compose.group.groupSetting

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.extension.getObject
import com.im.halochat.extension.popTo
import com.im.halochat.extension.pushWithObject
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.chat.ClearChatHistoryDialog
import com.im.halochat.ui.compose.common.CommonBottomCustomDialog
import com.im.halochat.ui.compose.common.CommonCell
import com.im.halochat.ui.compose.common.CustomSwitch
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.common.crop.CircleImageCropDialog
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.group.groupSetting.groupAdmin.AdminToast
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.dialog.SelectGroupMemberDialog
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.search.SearchInChatEntryRow
import com.im.halochat.ui.compose.widget.DisbandGroupBottomDialog
import com.im.halochat.ui.compose.widget.GroupRemoveChatBottomDialog
import com.im.halochat.ui.dialog.HaloBottomDialog
import com.im.halochat.utils.DateUtils
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.Tools
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Entry composable for the route. The view model comes from Hilt by default, so the page's state
 * lives in the model rather than in this composable.
 */
@Composable
fun GroupSettingsScreen(
    model: GroupSettingsViewModel = hiltViewModel()
) {
    // Read once here so the side-effect handler and the Loading effect below use the same
    // controller.
    val navController = localNavController.current

    // Side effects arrive separately from state. Only popTo acts: it pops the back stack toward
    // the route carried by the effect, passing true to popTo. ShowToast and the Error and Success
    // states draw nothing.
    StateEffectScaffold(model, sideEffect = { _, effect ->
        when (effect) {
            is GroupSettingsEffect.ShowToast -> {

            }

            is GroupSettingsEffect.popTo -> {
                navController.popTo(effect.route, true)
            }
        }
    }) { _, state ->
        when (state) {
            is GroupSettingsState.Error -> {

            }

            // These calls run once each time the Loading branch enters composition. If no
            // "session" object is on the back stack, gid and session keep whatever the model
            // already held.
            GroupSettingsState.Loading -> {
                LaunchedEffect(Unit) {
                    val session = navController.getObject<Session>("session")
                    session?.let {
                        // A session without chat_id leaves gid as an empty string rather than
                        // null, so the GroupUtils checks on the page always get a non-null id.
                        model.gid = it.chat_id ?: ""
                        model.session = it
                    }
                    // Runs after the assignment above, so queryGroupInfo receives the session that
                    // came from navigation. getGroupOptions and getUserRole are called after it,
                    // in this order.
                    model.queryGroupInfo(model.session)
                    model.getGroupOptions()
                    model.getUserRole()
                }
            }

            is GroupSettingsState.Success -> {

            }

            // The page is shown only in this state, and it is handed model.session as read at this
            // point.
            GroupSettingsState.Empty -> {
                GroupSettingsScreenPage(
                    viewModel = model,
                    session = model.session
                )
            }
        }
    }
    // Reading model.groupOptions during composition ties the effect key below to the model's
    // current list.
    val groupOptions = model.groupOptions
    // Keyed on groupOptions, so getGroupOptions runs again whenever the list compares unequal to
    // the previous key. An equal list does not restart the effect.
    LaunchedEffect(groupOptions) {
        model.getGroupOptions()
    }
}

/**
 * Bottom-sheet body shown when a member invite is refused. It has an icon, a title, a message with
 * time placed into its format string, and a full-width button. time is expected to be already
 * formatted by the caller.
 */
@Composable
fun GroupBanContent(
    time: String,
    onDismiss: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = 16.dp.roundedScale(), topEnd = 16.dp.roundedScale()
                )
            )
            .background(color = localTheme.current.halo_bg_secondary)
            .padding(horizontal = 24.dp.scale(), vertical = 24.dp.scale()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Image(
            painter = painterResource(R.drawable.ic_group_ban),
            contentDescription = null,
            modifier = Modifier
                .size(112.dp.scale())
        )

        Spacer(modifier = Modifier.height(16.dp.scale()))

        Text(
            text = LanguageUtils.getUiString(R.string.a_group_ban_warning_title),
            style = TextStyle(
                color = localTheme.current.fontT1,
                fontSize = 17.sp.scale(),
                fontWeight = FontWeight.Bold
            )
        )

        Spacer(modifier = Modifier.height(12.dp.scale()))

        // fillMaxWidth together with TextAlign.Center keeps a message that wraps onto several
        // lines centred inside the 24dp side padding.
        Text(
            text = LanguageUtils.getUiString(R.string.a_group_ban_warning_content, time),
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                color = localTheme.current.fontT1,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        )

        Spacer(modifier = Modifier.height(24.dp.scale()))


        // The button only forwards onDismiss. The caller passes the HaloBottomDialog dismiss
        // lambda, so a tap closes the sheet.
        Button(
            onClick = onDismiss,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp.scale()),
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFFE5E5E5),
                contentColor = Color.Black
            )
        ) {

        }
    }
}

/**
 * Main body of the settings page. The session parameter is not read here; every value comes from
 * viewModel. Each boolean below decides whether one modal is in composition, so setting it to
 * false removes that modal.
 */
@Composable
fun GroupSettingsScreenPage(modifier: Modifier = Modifier, viewModel: GroupSettingsViewModel, session: Session?) {
    val model = viewModel
    val navController = (localNavController.current)
    // Dialog states for modals

    var showGroupNameDialog by remember { mutableStateOf(false) }
    var showAddMembersDialog by remember { mutableStateOf(false) }
    var showRemoveMembersDialog by remember { mutableStateOf(false) }
    var showRemoveChatBottomDialog by remember { mutableStateOf(false) }
    var showAvatarCropDialog by remember { mutableStateOf(false) }
    var avatarUri by remember { mutableStateOf<Uri?>(null) }
    // Image chosen in the name dialog, passed to the crop dialog as its source.
    var selectedAvatarUri by remember { mutableStateOf<Uri?>(null) }
    // Passed to ChangeGroupName as its busy flag. It is set true while an avatar upload runs and
    // reset by both result callbacks of updateAvatar.
    var isSavingGroupName by remember { mutableStateOf(false) }
    var showDisbandDialog by remember { mutableStateOf(false) }
    var showQuitGroupDialog by remember { mutableStateOf(false) }
    var showDescriptionDialog by remember { mutableStateOf(false) }
    var showClearHistoryDialog by remember { mutableStateOf(false) }

    // Modal selection states
    val selectedMembers = remember { mutableStateListOf<GroupMemberInfo>() }

    // One scroll state for the whole page, so every section and cell scrolls together.
    val scrollState = rememberScrollState()
    val context = LocalContext.current

    WithoutBackgroundTemplate(
        Modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        { },
        localTheme.current.background
    ) {

        // memberCount uses the full member list even when the list shown further down is filtered
        // to owner and admins.
        GroupTitle(
            vm = model,
            isPermission = GroupUtils.canEditGroupInfo(model.gid ?: ""),
            memberCount = model.members.size,
            onClick = { showGroupNameDialog = true })

        Spacer(modifier = Modifier.height(10.dp))

        // The copied text is the localized share-link string with the group name and the link
        // inserted. A missing group name becomes an empty string.
        GroupShareAndDetails(
            shareLink = model.shareLink,
            details = model.groupData?.description ?: "",
            canEdit = GroupUtils.canEditGroupInfo(model.gid ?: ""),
            onEditDescription = { showDescriptionDialog = true },
            onCopyClick = {
                Tools.copy(
                    LanguageUtils.getUiStringCommon(
                        R.string.chat_groupShareLink, model.groupData?.group_name ?: "", model.shareLink
                    ),
                    context,
                    LanguageUtils.getUiStringCommon(R.string.a_invite_link)
                )
            },
            shape = RoundedCornerShape(24.dp.roundedScale()),
            onShareQrClick = {
                if (model.groupData != null) {
                    // Passes the whole groupData object under the key "GroupInfo". The null check
                    // means a tap does nothing until the group info has loaded.
                    navController.pushWithObject(
                        Destinations.GroupQrcodeScreen.route, "GroupInfo", model.groupData
                    )
                }
            })

        // The member section is hidden until the model has members. The list is shown in full only
        // if groupOptions is non-empty and GroupUtils.showGroupMember returns true for the gid.
        // With groupOptions still empty, the list is filtered even if showGroupMember would return
        // true.
        if (model.members.isNotEmpty()) {
            // Without the member-visibility option only the owner and admins are listed
            val members = if (model.groupOptions.isNotEmpty() &&
                GroupUtils.showGroupMember(model.groupData?.gid ?: "")
            ) {
                model.members
            } else {
                model.members.filter { it.role == 1 || it.role == 2 }
            }
            Members(
                vm = model,
                memberList = members,
                memberMoreClick = {},
                addMember = {
                    if (!GroupUtils.groupIsLimit(model.groupData?.status) &&
                        !GroupUtils.groupIsBan(model.groupData?.status)
                    ) {
                        showAddMembersDialog = true
                    } else {
                        // A missing risk_end_time becomes 0L, which Date reads as milliseconds
                        // from the epoch. The string is built with the app locale from DateUtils,
                        // so month names follow the in-app language rather than the device
                        // language.
                        val endTime = model.groupData?.risk_end_time ?: 0L
                        val time = SimpleDateFormat("MMM d, yyyy HH:mm", DateUtils.getAppLocale())
                            .format(Date(endTime))
                        // The sheet is a fragment dialog, not a composable, so the current context
                        // must be a FragmentActivity to supply its FragmentManager. The tag
                        // "GROUP_BAN_WARNING" names it in that manager.
                        HaloBottomDialog(content = { dismiss ->
                            GroupBanContent(time, dismiss)
                        }).show((context as FragmentActivity).supportFragmentManager, "GROUP_BAN_WARNING")
                    }
                },
                removeMember = { showRemoveMembersDialog = true })
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp)
        ) {
            // The management cells appear only when model.owner is 1 or 2. Any other value,
            // including the value before getUserRole has answered, hides both cells.
            if (model.owner == 1 || model.owner == 2) {
                Spacer(modifier = Modifier.height(10.dp))

                CommonCell(
                    title = LanguageUtils.getUiString(R.string.chatSettings_groupManagementTitle),
                    leftImage = painterResource(R.drawable.ic_group_settings),
                    showArrow = true,
                    shape = RoundedCornerShape(24.dp.roundedScale()),
                    onClick = {
                        navController.pushWithObject(
                            Destinations.GroupManagerScreen.route, "session", model.session
                        )
                    })

                Spacer(modifier = Modifier.height(12.dp))

                // The approval screen receives groupData under the key
                // "chatSettings_groupInfoTitle", and that screen must read the same key.
                CommonCell(
                    title = LanguageUtils.getUiString(R.string.a_extracted_join_requests),
                    leftImage = painterResource(R.drawable.ic_add_group_join),
                    showArrow = true,
                    shape = RoundedCornerShape(24.dp.roundedScale()),
                    onClick = {
                        navController.pushWithObjects(
                            Destinations.GroupApprovalScreen.route,
                            mapOf("chatSettings_groupInfoTitle" to model.groupData)
                        )
                    }

                )
            }


            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = LanguageUtils.getUiString(R.string.search_group),
                style = TextStyle(
                    color = localTheme.current.fontT1,
                    fontSize = 12.sp.scale(),
                    fontWeight = FontWeight.W500,
                )
            )

            Spacer(modifier = Modifier.height(8.dp))

            // Falls back to an empty id while session is null, so the search row is still drawn.
            val chatId = model.session?.chat_id ?: ""

            // The row reports the chat id and the chosen tab. Both are forwarded to the search
            // screen under "chatId" and "initialTab".
            SearchInChatEntryRow(
                chatId = chatId,
                onEntryClick = { chat_i, tab ->
                    navController.pushWithObjects(
                        Destinations.InChatSearchScreen.route, mapOf("chatId" to chat_i, "initialTab" to tab)
                    )
                })


            Spacer(modifier = Modifier.height(12.dp))

            // The switch's checked state is model.isSavedContacts. Toggling only calls the add or
            // remove method on the model, so the switch shows the new state only once the model
            // changes that value.
            CommonCell(
                title = LanguageUtils.getUiString(R.string.a_extracted_save_to_contacts),
                leftImage = painterResource(R.drawable.icon_save_contacts),
                showArrow = false,
                shape = RoundedCornerShape(24.dp.roundedScale()),
                rightContent = {
                    // 保存通讯录
                    CustomSwitch(
                        isChecked = model.isSavedContacts,
                        onCheckedChange = { checked ->
                            if (checked) {
                                //添加群通讯录
                                model.addGroupToContacts()
                            } else {
                                model.removeGroupFromContacts()
                            }
                        },
                        modifier = Modifier.size(width = 40.dp.scale(), height = 26.dp.scale())
                    )
                })


            Spacer(modifier = Modifier.height(12.dp))

            // Computed from the session on each recomposition. It decides both the mute switch and
            // whether the mute-all cell is shown.
            val muted = model.session?.isMute() == true
            // Only the top corners are rounded. The mute cell, the optional mute-all cell and the
            // auto-delete cell then form one rounded card.
            CommonCell(
                title = LanguageUtils.getUiString(R.string.a_extracted_mute_notification),
                leftImage = painterResource(R.drawable.icon_mute_notification),
                shape = RoundedCornerShape(
                    topStart = 24.dp, topEnd = 24.dp, bottomStart = 0.dp, bottomEnd = 0.dp
                ),
                showArrow = false,
                rightContent = {
                    CustomSwitch(
                        isChecked = muted, onCheckedChange = {
                            model.switchMute(it)
                        }, modifier = Modifier.size(width = 40.dp.scale(), height = 26.dp.scale())
                    )
                })

            // Square corners let this cell sit between the mute cell and the auto-delete cell
            // without a break in the card.
            if (muted) {
                CommonCell(
                    title = LanguageUtils.getUiString(R.string.a_extracted_mute_all_notification),
                    showArrow = false,
                    shape = RoundedCornerShape(
                        topStart = 0.dp, topEnd = 0.dp, bottomStart = 0.dp, bottomEnd = 0.dp
                    ),
                    contentPaddingValues = PaddingValues(start = 16.dp, end = 16.dp.scale(), top = 14.dp.scale(), bottom = 14.dp.scale()),
                    rightContent = {
                        CustomSwitch(isChecked = model.session?.isMuteAtAll() == true, onCheckedChange = {
                            model.switchMuteAtAll(it)
                        }, modifier = Modifier.size(width = 40.dp.scale(), height = 26.dp.scale())
                        )
                    })
            }

            // Keyed on model.session, so a new Session instance reloads expire_duration. The same
            // instance keeps the remembered value.
            var expireDuration by remember(model.session) {
                mutableStateOf(model.session?.expire_duration)
            }

            // When expire_duration is null, rightText is null and no duration text is shown.
            // Otherwise Tools.getDestroyTimeStr turns the stored value into its label.
            CommonCell(
                title = LanguageUtils.getUiString(R.string.settings_autoDeleteMessages),
                leftImage = painterResource(R.drawable.ic_security),
                rightText = expireDuration?.let { Tools.getDestroyTimeStr(it) },
                shape = RoundedCornerShape(
                    topStart = 0.dp, topEnd = 0.dp, bottomStart = 24.dp, bottomEnd = 24.dp
                ),
                onClick = {
                    model.showDestroyTimePop(context)
                })
            Spacer(modifier = Modifier.height(12.dp))
            // Only sets the flag. Clearing happens in ClearChatHistoryDialog's confirm callback
            // near the end of the page.
            CommonCell(
                title = LanguageUtils.getUiString(R.string.chatSettings_clearChatHistory),
                leftImage = painterResource(R.drawable.ic_chat_clear),
                shape = RoundedCornerShape(24.dp.roundedScale()),
                onClick = { showClearHistoryDialog = true })
            Spacer(modifier = Modifier.height(12.dp))

            // The report screen receives groupData under "GroupInfoBean", the same key used for
            // the ownership transfer screen.
            CommonCell(
                title = LanguageUtils.getUiString(R.string.a_report),
                leftImage = painterResource(R.drawable.ic_report),
                shape = RoundedCornerShape(24.dp.roundedScale()),
                showArrow = true,
                onClick = { navController.pushWithObjects(route = Destinations.ReportScreen.route,mapOf("GroupInfoBean" to model.groupData)) })

            Spacer(modifier = Modifier.height(20.dp))
            // model.memberType decides what ManageGroup offers. Leave and disband only open their
            // confirm dialogs, while assign goes straight to the transfer screen with the group
            // and the full member list.
            ManageGroup(type = model.memberType,onLeave = {
                showQuitGroupDialog = true
            },onDisband = {
                showDisbandDialog = true
            }, onAssign = {
                navController.pushWithObjects(
                    route = Destinations.TransferOwnerScreen.route,
                    objects = mapOf("GroupInfoBean" to model.groupData,  "GroupMembers" to model.members)

                )
            })

            // Bottom space keeps the last button clear of the transfer toast anchored at the
            // bottom of the page.
            Spacer(modifier = Modifier.height(60.dp))
        }

        // Group Name Edit Modal
        if (showGroupNameDialog) {
            // Both result callbacks of updateGroupName close this dialog. Picking an avatar opens
            // the crop dialog and leaves this flag set, so the name dialog stays in composition
            // under the crop dialog.
            ChangeGroupName(
                model.groupData,
                isSavingGroupName,
                { name ->
                    model.updateGroupName(name, { showGroupNameDialog = false }, { showGroupNameDialog = false })
                    isSavingGroupName = false
                },
                { uri ->
                    selectedAvatarUri = uri
                    showAvatarCropDialog = true
                },
                { showGroupNameDialog = false }
            )
        }

        // Avatar Crop Modal
        if (showAvatarCropDialog) {
            // The first lambda closes the dialog on cancel. On a confirmed crop the cropped uri
            // goes to updateAvatar, and the dialog closes at once without waiting for the upload.
            CircleImageCropDialog(
                { showAvatarCropDialog = false },
                { uri ->
                    isSavingGroupName = true
                    model.updateAvatar(uri, { isSavingGroupName = false }, { isSavingGroupName = false })
                    showAvatarCropDialog = false
                },
                selectedAvatarUri
            )
        }

        // Add Members Modal
        if (showAddMembersDialog) {
            // The dialog closes before the invite call. Only the userId of each chosen member is
            // sent.
            SelectGroupMemberDialog(
                model.groupData?.gid ?: "",
                isAddMember = true,
                title = LanguageUtils.getUiString(R.string.action_addMembers),
                onDismiss = { showAddMembersDialog = false },
                onMembersSelected = { members ->
                    showAddMembersDialog = false
                    model.inviteGroupMembers(members.map { it.userId })
                }
            )
        }

        // Remove Members Modal
        if (showRemoveMembersDialog) {
            // onMembersSelected clears the shared list before refilling it, so an earlier pick is
            // never kept. An empty selection does not open the confirmation sheet.
            SelectGroupMemberDialog(
                model.groupData?.gid ?: "",
                isRemoveMember = true,
                title = LanguageUtils.getUiString(R.string.a_remove_member),
                onDismiss = { showRemoveMembersDialog = false },
                onMembersConfirm = { members ->
                    showRemoveMembersDialog = false
                },
                onMembersSelected = { members ->
                    selectedMembers.clear()
                    if (members.isNotEmpty()) {
                        selectedMembers.addAll(members)
                        showRemoveChatBottomDialog = true
                    }
                }
            )
        }

        if (showRemoveChatBottomDialog) {
            // The ids are mapped before selectedMembers.clear(), because clearing first would send
            // an empty list. Both member flags are reset, so the remove dialog and this sheet
            // close together.
            GroupRemoveChatBottomDialog(
                selectedMembers,
                { showRemoveChatBottomDialog = false }
            ) { _ ->
                val userIds = selectedMembers.map { it.userId }
                showRemoveChatBottomDialog = false
                showRemoveMembersDialog = false
                model.removeGroupMembers(userIds)
                selectedMembers.clear()
            }
        }

        // Disband Group Confirmation Modal
        if (showDisbandDialog) {
            // Tapping outside the sheet only resets the flag. The group is disbanded only from the
            // red action row below.
            CommonBottomCustomDialog({ showDisbandDialog = false }) {
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .background(Color.White, RoundedCornerShape(24.dp)),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(modifier = Modifier.height(16.dp))
                    // The same avatar, colour and name fields as elsewhere, with empty strings for
                    // a missing avatar or colour.
                    HaloImageView(
                        ImageSource.Avatar(
                            model.groupData?.avatar ?: "",
                            model.groupData?.avatar_color ?: "",
                            model.groupData?.group_name
                        ),
                        modifier = Modifier.size(56.dp.scale()),
                        contentDescription = null
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = LanguageUtils.getUiString(R.string.a_extracted_disbanding_the_group_will_remo),
                            modifier = Modifier.padding(horizontal = 14.dp),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W600,
                            textAlign = TextAlign.Center
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(localTheme.current.chatDivider)
                    )
                    // The dialog is hidden before disbandGroup is called, so it closes whatever
                    // the result of the call.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp)
                            .notIndicationClick {
                                showDisbandDialog = false
                                model.disbandGroup()
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = LanguageUtils.getUiString(R.string.a_extracted_disband),
                            color = localTheme.current.fontRed,
                            fontSize = 16.sp.scale(),
                            fontWeight = FontWeight.W500
                        )
                    }
                }
            }
        }

        // Quit Group Confirmation Modal
        if (showQuitGroupDialog) {
            // The confirm callback's boolean is passed to quitGroup unchanged.
            DisbandGroupBottomDialog(
                model.groupData,
                { showQuitGroupDialog = false }
            ) { clear ->
                showQuitGroupDialog = false
                model.quitGroup(clear)
            }
        }

        // Description Edit Modal
        if (showDescriptionDialog) {
            // Saving calls updateGroupDescription with two empty callbacks. Only the dismiss
            // lambda resets showDescriptionDialog.
            EditGroupDesBottom(
                model.groupData?.description ?: "",
                { showDescriptionDialog = false }
            ) { newDescription ->
                model.updateGroupDescription(newDescription, {}, {})
            }
        }

        // Clear Chat History Modal
        if (showClearHistoryDialog) {
            // Hides the dialog, then asks the model to clear the chat history.
            ClearChatHistoryDialog({ showClearHistoryDialog = false }) {
                showClearHistoryDialog = false
                model.clearChatHistory()
            }
        }

        // A full-size box with bottom alignment keeps the toast at the bottom of the page. Its
        // visibility is model.showTransferSuccessToast, which onDismiss sets back to false.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.BottomCenter
        ) {
            // Transfer Success Toast
            AdminToast(message = LanguageUtils.getUiString(R.string.a_extracted_ownership_transferred_successf), visible = model.showTransferSuccessToast, onDismiss = { model.showTransferSuccessToast = false }
                )
        }
    }
}
