/*
 * Renders the group management settings screen and turns taps into navigation or view-model
 * writes. GroupManagerScreen resolves the group id from the navigation object "session" or from
 * the view model, stores it on GroupManagerViewModel, asks for an options refresh, and starts the
 * view model with the session once. GroupManagerScreenPage then reads the view model's members and
 * groupOptions to build its sections. Option rows look up an entry by key and map its val to a
 * label or a switch state. Sub-screens receive either the gid or the group data and member list
 * through pushWithObjects, and SettingsToggleRow is the shared switch row that
 * RestrictedModeChildren nests four more of.
 */
package com.im.halochat.ui.compose.group.groupManagement

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.extension.getObject
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.Session
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.CommonCell
import com.im.halochat.ui.compose.common.CustomSwitch
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.utils.HaloUtils

/**
 * The body of this composable runs on every recomposition, so the gid resolution and the
 * RefreshOptions intent below are evaluated again each time, while Init is guarded by
 * LaunchedEffect and a null check.
 */
@Composable
fun GroupManagerScreen(
    viewModel: GroupManagerViewModel = hiltViewModel<GroupManagerViewModel>(),
) {

    val navController = LocalNavController.current

    // Read through remember, so the nav object is fetched once while this call stays in
    // composition; it is null when the route was pushed without a "session" object, and then Init
    // is never sent.
    val session: Session? = remember { navController.getObject("session") }

    // A plain local var, not state: it starts from the session's chat_id and may be replaced
    // below, and the result only reaches later code by being written to the view model.
    var gid = remember { session?.chat_id }
    // Falls back to the id the view model already holds when the session gave none. For example, a
    // null session or an empty chat_id with viewModel.gid "g1" yields "g1"; a non-empty session id
    // always wins over the stored one.
    if (!viewModel.gid.isNullOrEmpty()) {
        if (gid.isNullOrEmpty()) {
            gid = viewModel.gid
        }
    }
    // Written unconditionally. If both sources are empty, the view model's gid becomes that null
    // or empty value, e.g. a null session and viewModel.gid "" leave it null.
    viewModel.gid = gid
    // Sent after gid is assigned, so whatever RefreshOptions does with gid sees the value resolved
    // above.
    viewModel.handIntent(GroupManagerIntent.RefreshOptions)

    // Keyed on Unit, so the block runs once each time the screen enters composition. The
    // viewModel.session check keeps a view model that already has a session from being initialised
    // again.
    LaunchedEffect(Unit) {
        if (session != null && viewModel.session == null) {
            viewModel.handIntent(GroupManagerIntent.Init(session))
        }
    }

    GroupManagerScreenPage(viewModel)

    // When the view model reports a finished ownership transfer, the screen pops itself off the
    // back stack. This check runs during composition, after the page has been emitted.
    if (viewModel.showTransferSuccessToast) {
        navController.popBackStack()
    }
}

/**
 * Builds the admin, member management, permission and privacy groups plus the transfer cell from
 * model.members and model.groupOptions. Labels and switch states are recomputed on recomposition,
 * so changing those lists in the view model is what changes the screen.
 */
@Composable
private fun GroupManagerScreenPage(model: GroupManagerViewModel) {
    HaloUtils.getUserId()
    // Theme colors come from ThemeManager's flow, and collecting it here recomposes the page when
    // the theme changes.
    val themState by ThemeManager.themeState.collectAsState()
    val scrollState = rememberScrollState()
    val navController = LocalNavController.current

    // These are the keys of the four restrict options. The restricted mode switch reads as on when
    // any of them has val 1, and RestrictedModeChildren toggles them one by one.
    val restrictedModeOptionKeys = listOf(
        "restrict_coping",
        "restrict_screenshot",
        "restrict_forward",
        "restrict_download",
    )

    // The scroll modifier goes to the template, so all the section groups scroll together as one
    // column.
    WithoutBackgroundTemplate(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        topBar = {
            Text(text = LanguageUtils.getUiString(R.string.chatSettings_groupManagement))
        },
        containerColor = LocalTheme.current.background
    ) {

        Spacer(modifier = Modifier.height(16.dp))
        // This column is shared by every section. Each cell draws its own corners: the first cell
        // of a group is rounded at the top and the last at the bottom, so each group reads as one
        // card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp.roundedScale()))
                .padding(start = 14.dp, end = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Finds the current user by id in the member list. The result is null while the list
            // is empty or lacks that id, which hides the admin section.
            val user = model.members.find { it.user_id == HaloUtils.getUserId() }
            // Role 1 gates the administrators entry. Any other role, or an unknown user, goes
            // straight to member management.
            if (user?.role == 1) {
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = LanguageUtils.getUiString(R.string.chatSettings_groupAdminTitle),
                    modifier = Modifier
                        .padding(start = 6.dp.scale(), bottom = 6.dp.scale()),
                    color = themState.fontT5,
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontSize = 12.sp.scale(),
                    )
                )

                // Counts members with role 2 and shows the count against a fixed 10, e.g. three
                // such members give "3/10". The count is not capped, so it is shown as is even
                // above 10.
                val manager = model.members.count { it.role == 2 }.toString()
                // The click lambda is wrapped in remember keyed on model and navController, so the
                // same instance is reused across recompositions. It reads model.groupData and
                // model.members when clicked, not when created.
                CommonCell(
                    title = LanguageUtils.getUiString(R.string.chatSettings_groupAdministratorsTitle),
                    rightText = "$manager/10",
                    showArrow = false,
                    showDivider = false,
                    rightTextColor = themState.fontT3,
                    shape = RoundedCornerShape(24.dp.roundedScale()),
                    onClick = remember(model, navController) {
                        {
                            Log.d(
                                "TAG",
                                "updateGroupMemberRole: ++++++++++++++++++++++++++++  ------------- " + model.groupData
                            )
                            // Passes the group data and the current member list as objects, unlike
                            // the option rows below, which pass only gid.
                            navController.pushWithObjects(
                                route = Destinations.GroupAdminScreen.route,
                                values = mapOf(
                                    "GroupInfoBean" to model.groupData,
                                    "GroupMembers" to model.members
                                )
                            )
                        }
                    }
                )
                Spacer(modifier = Modifier.height(24.dp))
            }

            Text(
                text = LanguageUtils.getUiString(R.string.chatSettings_groupMemberManagement),
                modifier = Modifier
                    .padding(start = 6.dp.scale(), bottom = 6.dp.scale()),
                color = themState.fontT5,
                style = MaterialTheme.typography.bodySmall.copy(
                    fontSize = 12.sp.scale(),
                )
            )
            // Shows the total member count, all roles included, and opens member search with only
            // the group data.
            CommonCell(
                title = LanguageUtils.getUiString(R.string.a_gs_regular_members),
                rightText = model.members.size.toString(),
                showArrow = true,
                rightTextColor = themState.fontT3,
                shape = RoundedCornerShape(topStart = 24.dp.roundedScale(), topEnd = 24.dp.roundedScale()),
                onClick = remember(navController, model) {
                    {
                        navController.pushWithObjects(
                            Destinations.SearchGroupMemberScreen.route,
                            values = mapOf("GroupInfoBean" to model.groupData)
                        )
                    }
                }
            )

            // Maps the member_join_notice val: 1 is everybody, 2 is owner and admins, 3 is nobody.
            // A missing option or any other value leaves the right text empty. Entries in
            // groupOptions may be null, hence it?.key.
            val memberJoinState = when (model.groupOptions.firstOrNull {
                it?.key == "member_join_notice"
            }?.`val`) {
                1 -> LanguageUtils.getUiString(R.string.filter_everybody)
                2 -> LanguageUtils.getUiString(R.string.chatSettings_ownerAndAdmin)
                3 -> LanguageUtils.getUiString(R.string.filter_nobody)

                else -> ""
            }
            CommonCell(
                title = LanguageUtils.getUiString(R.string.chatSettings_newMemberNotifications),
                rightText = memberJoinState,
                showArrow = true,
                rightTextColor = themState.fontT3,
                onClick = remember(navController, model) {
                    {
                        // The notification sub-screens receive only gid, which is null when
                        // neither the session nor the view model supplied one.
                        navController.pushWithObjects(
                            Destinations.GpMemberNtfScreen.route,
                            mapOf("gid" to model.gid)
                        )
                    }
                }
            )

            // Applies the same three-way mapping as the join notice to member_leave_notice; this
            // cell closes the card with rounded bottom corners.
            val memberLeaveState = when (model.groupOptions.firstOrNull {
                it?.key == "member_leave_notice"
            }?.`val`) {
                1 -> LanguageUtils.getUiString(R.string.filter_everybody)
                2 -> LanguageUtils.getUiString(R.string.chatSettings_ownerAndAdmin)
                3 -> LanguageUtils.getUiString(R.string.filter_nobody)
                else -> ""
            }
            CommonCell(
                title = LanguageUtils.getUiString(R.string.chatSettings_memberLeaveNotifications),
                rightText = memberLeaveState,
                showArrow = true,
                rightTextColor = themState.fontT3,
                shape = RoundedCornerShape(bottomEnd = 24.dp.roundedScale(), bottomStart = 24.dp.roundedScale()),
                onClick = remember(navController, model) {
                    {
                        navController.pushWithObjects(
                            Destinations.GpMemberLeaveNtfScreen.route,
                            mapOf("gid" to model.gid)
                        )
                    }
                }
            )
            Spacer(modifier = Modifier.height(24.dp))


            Text(
                text = LanguageUtils.getUiString(R.string.chatSettings_permissionSettings),
                modifier = Modifier
                    .padding(start = 6.dp.scale(), bottom = 6.dp.scale()),
                color = themState.fontT5,
                style = MaterialTheme.typography.bodySmall.copy(
                    fontSize = 12.sp.scale(),
                )
            )

            // This is the two-way mapping used by every permission row. Only val 1 reads as
            // everybody; val 2, any other value, or a missing info_edit option all show owner and
            // admins.
            val groupInfoType = if (model.groupOptions.firstOrNull {
                    it?.key == "info_edit"
                }?.`val` == 1) {
                LanguageUtils.getUiString(R.string.filter_everybody)
            } else {
                LanguageUtils.getUiString(R.string.chatSettings_ownerAndAdmin)
            }
            // The edit-info row opens the permissions card, so only its top corners are rounded.
            CommonCell(
                title = LanguageUtils.getUiString(R.string.chatSettings_editGroupInfo),
                rightText = groupInfoType,
                onClick = remember(navController, model) {
                    {
                        navController.pushWithObjects(
                            route = Destinations.EditGroupInfoScreen.route,
                            values = mapOf("gid" to model.gid)
                        )
                    }
                },
                showArrow = true,
                rightTextColor = themState.fontT3,
                shape = RoundedCornerShape(topStart = 24.dp.roundedScale(), topEnd = 24.dp.roundedScale()),
            )

            // Same val-1-means-everybody rule, applied to the at_all option.
            val groupMemberMentionlAllType = if (model.groupOptions.firstOrNull {
                    it?.key == "at_all"
                }?.`val` == 1) {
                LanguageUtils.getUiString(R.string.filter_everybody)
            } else {
                LanguageUtils.getUiString(R.string.chatSettings_ownerAndAdmin)
            }
            CommonCell(
                title = LanguageUtils.getUiString(R.string.a_gs_member_mention_all),
                rightText = groupMemberMentionlAllType,
                onClick = remember(navController, model) {
                    {
                        navController.pushWithObjects(
                            route = Destinations.GpMentionAllScreen.route,
                            values = mapOf("gid" to model.gid)
                        )
                    }
                },
                showArrow = true,
                rightTextColor = themState.fontT3,
            )

            // Same two-way rule for send_message.
            val memberSpeakState = if (model.groupOptions.firstOrNull {
                    it?.key == "send_message"
                }?.`val` == 1) {
                LanguageUtils.getUiString(R.string.filter_everybody)
            } else {
                LanguageUtils.getUiString(R.string.chatSettings_ownerAndAdmin)
            }
            CommonCell(
                title = LanguageUtils.getUiString(R.string.chatSettings_speakInGroup),
                rightText = memberSpeakState,
                showArrow = true,
                rightTextColor = themState.fontT3,
                onClick = remember(navController, model) {
                    {
                        navController.pushWithObjects(
                            route = Destinations.SpeakInGroupScreen.route,
                            values = mapOf("gid" to model.gid)
                        )
                    }
                }
            )

            // Same two-way rule for media_call.
            val launchCallsMember = if (model.groupOptions.firstOrNull {
                    it?.key == "media_call"
                }?.`val` == 1) {
                LanguageUtils.getUiString(R.string.filter_everybody)
            } else {
                LanguageUtils.getUiString(R.string.chatSettings_ownerAndAdmin)
            }
            CommonCell(
                title = LanguageUtils.getUiString(R.string.chatSettings_startingGroupCalls),
                rightText = launchCallsMember,
                showArrow = true,
                rightTextColor = themState.fontT3,
                onClick = remember(navController, model) {
                    {
                        navController.pushWithObjects(
                            route = Destinations.StartingGroupCallsScreen.route,
                            values = mapOf("gid" to model.gid)
                        )
                    }
                }
            )

            // Same two-way rule for private_message; this cell closes the permissions card with
            // rounded bottom corners.
            val privateMessageState = if (model.groupOptions.firstOrNull {
                    it?.key == "private_message"
                }?.`val` == 1) {
                LanguageUtils.getUiString(R.string.filter_everybody)
            } else {
                LanguageUtils.getUiString(R.string.chatSettings_ownerAndAdmin)
            }
            CommonCell(
                title = LanguageUtils.getUiString(R.string.chatSettings_startChatsInGroup),
                rightText = privateMessageState,
                showArrow = true,
                rightTextColor = themState.fontT3,
                shape = RoundedCornerShape(bottomEnd = 24.dp.roundedScale(), bottomStart = 24.dp.roundedScale()),
                onClick = remember(navController, model) {
                    {
                        navController.pushWithObjects(
                            route = Destinations.GpStartChatsScreen.route,
                            values = mapOf("gid" to model.gid)
                        )
                    }
                }
            )
            Spacer(modifier = Modifier.height(24.dp.scale()))

            Text(
                text = LanguageUtils.getUiString(R.string.chatSettings_privacySettings),
                modifier = Modifier
                    .padding(start = 6.dp.scale(), bottom = 6.dp.scale()),
                color = themState.fontT5,
                style = MaterialTheme.typography.bodySmall.copy(
                    fontSize = 12.sp.scale(),
                )
            )

            // The switch is on when global_search has val 1. The callback writes 1 when turned on
            // and 2 when turned off, the encoding every toggle on this page uses.
            val groupPrivacy = model.groupOptions.firstOrNull {
                it?.key == "global_search"
            }?.`val` == 1
            // The switch does not flip on its own. It shows the new state only after
            // setGroupPortionOption changes groupOptions and this page recomposes with a different
            // checkedInitial.
            SettingsToggleRow(
                title = LanguageUtils.getUiString(R.string.chatSettings_findGroupViaSearch),
                checkedInitial = groupPrivacy,
                shape = RoundedCornerShape(topStart = 24.dp.roundedScale(), topEnd = 24.dp.roundedScale()),
                onCheckCallBack = remember(model) {
                    { checked ->
                        model.setGroupPortionOption("global_search", if (checked) 1 else 2)
                    }
                }
            )

            // Membership approval follows enter_audit with the same 1-on, 2-off encoding.
            val approvalState = model.groupOptions.firstOrNull {
                it?.key == "enter_audit"
            }?.`val` == 1
            SettingsToggleRow(
                title = LanguageUtils.getUiString(R.string.a_gs_membership_approval),
                subtitle = LanguageUtils.getUiString(R.string.chatSettings_membershipApprovalDesc),
                checkedInitial = approvalState,
                onCheckCallBack = remember(model) {
                    { checked ->
                        model.setGroupPortionOption("enter_audit", if (checked) 1 else 2)
                    }
                }
            )

            // Hiding members follows hide_member with the same encoding.
            val memberHiddenState = model.groupOptions.firstOrNull {
                it?.key == "hide_member"
            }?.`val` == 1
            SettingsToggleRow(
                title = LanguageUtils.getUiString(R.string.chatSettings_hideMembers),
                subtitle = LanguageUtils.getUiString(R.string.chatSettings_restrictedModeDesc),
                checkedInitial = memberHiddenState,
                onCheckCallBack = remember(model) {
                    { checked ->
                        model.setGroupPortionOption("hide_member", if (checked) 1 else 2)
                    }
                }
            )

            // On if any key in restrictedModeOptionKeys has val 1. For example, only
            // restrict_forward at 1 still shows restricted mode on; null entries never match.
            val restrictedModeSatus = model.groupOptions.any {
                restrictedModeOptionKeys.contains(it?.key) && it?.`val` == 1
            }
            // The parent switch calls setGroupOptions with 1 or 2 and no key, while each child row
            // writes its own key through setGroupPortionOption. The children appear as
            // extraContent only while this row is checked.
            SettingsToggleRow(
                title = LanguageUtils.getUiString(R.string.chatSettings_restrictedMode),
                subtitle = LanguageUtils.getUiString(R.string.a_gs_restricted_mode_desc),
                checkedInitial = restrictedModeSatus,
                shape = RoundedCornerShape(
                    bottomEnd = 24.dp.roundedScale(),
                    bottomStart = 24.dp.roundedScale()
                ),
                extraContent = { parentChecked ->
                    RestrictedModeChildren(
                        parentChecked = parentChecked,
                        model = model,
                    )
                },
                onCheckCallBack = remember(model) {
                    { checked ->
                        model.setGroupOptions(if (checked) 1 else 2)
                    }
                },
            )
            Spacer(modifier = Modifier.height(8.dp))

            // Uses the same lookup as the admin section. Role 1 also gates the transfer cell,
            // which passes the group data and member list like the administrators entry does.
            val owner = model.members.find { it.user_id == HaloUtils.getUserId() }
            if (owner?.role == 1) {
                CommonCell(
                    title = LanguageUtils.getUiString(R.string.chatSettings_transferGroupOwner),
                    showArrow = false,
                    shape = RoundedCornerShape(24.dp.roundedScale()),
                    onClick = remember(model, navController) {
                        {

                            Log.d(
                                "TAG",
                                "updateGroupMemberRole: ++++++++++++++++++++++++++++  ------------- " + model.groupData
                            )
                            navController.pushWithObjects(
                                route = Destinations.TransferOwnerScreen.route,
                                values = mapOf(
                                    "GroupInfoBean" to model.groupData,
                                    "GroupMembers" to model.members
                                )
                            )
                        }
                    }
                )
            }
            Spacer(modifier = Modifier.height(138.dp))
        }
    }
}

/**
 * A switch row with a title, an optional subtitle and start icon, a divider, and optional content
 * shown beneath it while on. checked is seeded from checkedInitial and reset whenever that
 * argument changes. The row never assigns checked itself, so what it shows follows the caller's
 * data. A null onCheckCallBack makes the switch send nothing.
 */
@Composable
private fun SettingsToggleRow(
    title: String,
    subtitle: String? = null,
    checkedInitial: Boolean = false,
    backgroundColor: androidx.compose.ui.graphics.Color? = null,
    shape: Shape? = null,
    notShowDivider: Boolean = false,
    showStartIcon: Boolean = false,
    extraContent: @Composable ((Boolean) -> Unit)? = null,
    onCheckCallBack: ((Boolean) -> Unit)?,
) {

    val themeState by ThemeManager.themeState.collectAsState()
    // remember keyed on checkedInitial discards the old value when the caller passes a new one,
    // e.g. false to true after groupOptions updates.
    var checked by remember(checkedInitial) { mutableStateOf(checkedInitial) }

    // The background falls back to the theme cell color and a plain rectangle. Rows without a
    // shape therefore get square corners, and only rows given a shape are rounded.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor ?: themeState.backgroundCell, shape ?: RectangleShape)
            .padding(start = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 14.dp.scale())
                .padding(start = 6.dp, end = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // The start icon marks the nested rows built by RestrictedModeChildren.
            if (showStartIcon) {
                Image(
                    modifier = Modifier
                        .size(10.dp.scale())
                        .padding(start = 4.dp),
                    painter = painterResource(R.drawable.ic_group_manage_line),
                    contentDescription = "",
                )
            }
            // weight(1f) gives the text column the remaining width, which pushes the switch to the
            // end of the row.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 6.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = themeState.fontColor,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.Medium,
                    )
                )
                // The subtitle and its 2dp gap appear only for non-null, non-empty text.
                if (!subtitle.isNullOrEmpty()) {
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.bodySmall.copy(
                            fontSize = 10.sp.scale(),
                        ),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                        modifier = Modifier.padding(end = 10.dp),
                    )
                }
            }
            // onCheckedChange ignores the value the switch reports and sends the negation of the
            // current checked. For example, a row showing off sends true.
            CustomSwitch(
                isChecked = checked,
                onCheckedChange = {
                    onCheckCallBack?.invoke(!checked)
                },
                modifier = Modifier
                    .size(width = 40.dp.scale(), height = 26.dp.scale()),
            )

        }

        // The divider uses a fixed light color rather than a theme color. Only the last row of
        // RestrictedModeChildren turns it off.
        if (!notShowDivider) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                thickness = 0.8.dp,
                color = androidx.compose.ui.graphics.Color(0xFFF7F7F7)
            )
        }

        // Extra content sits inside this row's background, below the divider. It is invoked only
        // while checked, so it always receives true.
        if (checked) {
            extraContent?.invoke(checked)
        }
    }
}

/**
 * Four sub-switches shown under the restricted mode row, one per restrict key. Each is on only
 * when parentChecked is true and its own option has val 1, and each writes 1 or 2 for just its own
 * key. The last one drops the divider and rounds its bottom corners to close the card.
 */
@Composable
private fun RestrictedModeChildren(
    parentChecked: Boolean,
    model: GroupManagerViewModel,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This key must match its entry in restrictedModeOptionKeys; otherwise this child would
        // change without affecting whether the parent switch reads as on.
        SettingsToggleRow(
            title = LanguageUtils.getUiString(R.string.chatSettings_disableCopying),
            checkedInitial = parentChecked && model.groupOptions.firstOrNull { it?.key == "restrict_coping" }?.`val` == 1,
            showStartIcon = true,
            onCheckCallBack = remember(model) {
                { checked ->
                    model.setGroupPortionOption("restrict_coping", if (checked) 1 else 2)
                }
            },
        )
        SettingsToggleRow(
            title = LanguageUtils.getUiString(R.string.a_gs_disable_screenshots),
            checkedInitial = parentChecked && model.groupOptions.firstOrNull { it?.key == "restrict_screenshot" }?.`val` == 1,
            showStartIcon = true,
            onCheckCallBack = remember(model) {
                { checked ->
                    model.setGroupPortionOption("restrict_screenshot", if (checked) 1 else 2)
                }
            },
        )
        SettingsToggleRow(
            title = LanguageUtils.getUiString(R.string.chatSettings_disableForwarding),
            checkedInitial = parentChecked && model.groupOptions.firstOrNull { it?.key == "restrict_forward" }?.`val` == 1,
            showStartIcon = true,
            onCheckCallBack = remember(model) {
                { checked ->
                    model.setGroupPortionOption("restrict_forward", if (checked) 1 else 2)
                }
            },
        )
        SettingsToggleRow(
            title = LanguageUtils.getUiString(R.string.chatSettings_disableDownloads),
            checkedInitial = parentChecked && model.groupOptions.firstOrNull { it?.key == "restrict_download" }?.`val` == 1,
            showStartIcon = true,
            notShowDivider = true,
            shape = RoundedCornerShape(
                bottomEnd = 24.dp.roundedScale(),
                bottomStart = 24.dp.roundedScale()
            ),
            onCheckCallBack = remember(model) {
                { checked ->
                    model.setGroupPortionOption("restrict_download", if (checked) 1 else 2)
                }
            },
        )
        Spacer(modifier = Modifier.height(8.dp))
    }
}
