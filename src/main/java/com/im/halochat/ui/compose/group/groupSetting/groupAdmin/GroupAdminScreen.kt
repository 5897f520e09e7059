/*
 * Shows a group's owner and admins, and lets the user promote members to admin or demote an
 * existing admin. GroupAdminScreen fills its view model from objects passed through the nav
 * controller, derives a sorted admin list from model.members, and drives three dialogs through
 * nullable state fields: the add picker, the admin detail sheet, and the dismiss confirmation.
 * Promotion sends role code 2 and dismissal sends 3 through updateGroupMemberRole, and successful
 * results set a toast string that AdminToast shows at the bottom. Each row is drawn by
 * AdminItemView, which takes its name from getDisplayName and its role label from RoleBadge.
 */
package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.im.halochat.R
import com.im.halochat.extension.getObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.utils.CommonUtils
import com.im.halochat.utils.Tools

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun GroupAdminScreen(model: GroupAdminViewModel = viewModel()) {
    val navController = LocalNavController.current
    val theme = LocalTheme.current
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    var showAddDialog by remember { mutableStateOf(false) }
    var detailMember by remember { mutableStateOf<GroupMember?>(null) }
    var dismissMember by remember { mutableStateOf<GroupMember?>(null) }
    var toast by remember { mutableStateOf<String?>(null) }
    val currentGroup = model.groupBean
    // The group bean is only fetched from navigation when the model has none or its gid is empty,
    // so later recompositions keep the stored value.
    if (currentGroup?.gid.isNullOrEmpty()) {
        model.groupBean = navController.getObject("GroupInfoBean")
    }
    val passedMembers = navController.getObject<List<GroupMember>>("GroupMembers")
    // Passed members are added only while the model's list is empty; otherwise every recomposition
    // would append the same members again, and once the model holds members the passed list is
    // ignored.
    if (passedMembers != null && model.members.isEmpty()) {
        model.addMembers(passedMembers)
    }
    // Only role codes 1 and 2 are kept, so members with any other role or a null role are left
    // out. sortedBy is stable, so roles [2, 1, 3, 2] become [1, 2, 2], with the owner first and
    // admins in their original order.
    val adminList = model.members
        .filter { it.role == 1 || it.role == 2 }
        .sortedBy { it.role }
    // Maps a string key to a row's swipe state. It is remembered so the same map survives
    // recomposition, and closeOtherItems iterates it.
    val sliders = remember { LinkedHashMap<String, SwipeableState<Int>>() }

    // Animates every opened item except the given one back to its closed position.
    fun closeOtherItems(currentId: String) {
        for ((key, slider) in sliders) {
            // A target value of 0 is treated as the closed anchor, and each open slider gets its
            // own coroutine so the animations run in parallel.
            if (key != currentId && slider.targetValue != 0) {
                scope.launch { slider.animateTo(0) }
            }
        }
    }

    // The connection is created once. onPreScroll returns Offset.Zero, so it consumes none of the
    // scroll and only uses each pre-scroll event to close items.
    val swipeScrollConnect = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Collapse any revealed item once the list starts scrolling.
                closeOtherItems("")
                return Offset.Zero
            }
        }
    }
    // Wraps the closer in CommonUtils.debounce with a 100 ms argument, and an empty user id does
    // nothing.
    val closeSlider = remember {
        CommonUtils.debounce(100L) { userId: String ->
            if (userId.isNotEmpty()) {
                closeOtherItems(userId)
            }
        }
    }
    if (showAddDialog) {
        // The picker gets the full member list. Each picked user's id is collected, with a null
        // user_id becoming an empty string, and all ids are sent in one role-2 request.
        AddAdminDialog(model.members, {
            showAddDialog = false
        }, { picked ->
            val ids = ArrayList<String>()
            for (user in picked) {
                ids.add(user.user_id ?: "")
            }
            model.updateGroupMemberRole(ids, 2) { success ->
                if (success) {
                    toast = LanguageUtils.getUiStringCommon(R.string.a_admin_added_successfully)
                }
            }
            // The dialog is closed at once, without waiting for the server callback, and the toast
            // is only set when the callback reports success.
            showAddDialog = false
        })
    }
    // Copying the delegated state into a local val lets the null check smart-cast it for the
    // dialog call.
    val target = detailMember
    if (target != null) {
        AdminDetailDialog(target, {
            detailMember = null
        }, {
            // The member is read before detailMember is cleared, and then moved into
            // dismissMember. On the next composition the detail dialog is gone and the dismiss
            // confirmation is shown for the same member.
            val current = detailMember
            detailMember = null
            dismissMember = current
        })
    }
    val dismissTarget = dismissMember
    if (dismissTarget != null) {
        val output = getDisplayName(dismissTarget)
        DismissAdminDialog(output, {
            dismissMember = null
        }, {
            // Dismissal sends role code 3 for this one user, and the confirmation state is cleared
            // right away whether or not the request succeeds.
            model.updateGroupMemberRole(listOf(dismissTarget.user_id ?: ""), 3) { success ->
                if (success) {
                    toast = LanguageUtils.getUiStringCommon(R.string.a_admin_role_removed)
                }
            }
            dismissMember = null
        })
    }
    Scaffold(
        topBar = {
            HaloTopBar(LanguageUtils.getUiString(R.string.chatSettings_groupAdminTitle), onLeftClick = {
                navController.popBackStack()
            })
        },
        containerColor = theme.halo_bg_secondary
    ) { pad ->
        LazyColumn(
            state = listState,
            modifier = Modifier
                .padding(pad)
                .fillMaxSize()
                .padding(horizontal = 16.dp.scale())
                .nestedScroll(swipeScrollConnect)
        ) {
            item {
                Spacer(Modifier.height(12.dp))
                // With no admins the add card stands alone and is rounded on all corners.
                // Otherwise only its top corners are rounded, so it joins the admin rows drawn
                // below it.
                val cardShape = if (adminList.isEmpty()) {
                    RoundedCornerShape(10.dp.scale())
                } else {
                    RoundedCornerShape(
                        topStart = 10.dp.scale(),
                        topEnd = 10.dp.scale()
                    )
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(cardShape)
                        .background(theme.white)
                        .clickable { showAddDialog = true },
                    contentAlignment = Alignment.TopStart
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp.scale(), vertical = 12.dp.scale()),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_add_group_member),
                            contentDescription = "Add Admin",
                            modifier = Modifier.size(24.dp.scale())
                        )
                        Spacer(modifier = Modifier.width(12.dp.scale()))
                        Text(
                            text = LanguageUtils.getUiString(R.string.a_extracted_add_admin),
                            color = Color(0xFF6B58F5),
                            fontSize = 14.sp.scale(),
                            fontWeight = FontWeight.Medium
                        )
                    }
                    // The divider is only drawn when admin rows follow. Its 52 dp inset equals the
                    // 16 dp row padding plus the 24 dp icon plus the 12 dp spacer, so it lines up
                    // with the label text.
                    if (adminList.isNotEmpty()) {
                        HorizontalDivider(
                            modifier = Modifier
                                .align(Alignment.BottomStart)
                                .padding(start = 52.dp.scale()),
                            thickness = Dp(0.5f),
                            color = theme.chatDivider
                        )
                    }
                }
            }
            // Every row except the last gets a divider. With three admins, indices 0 and 1 show
            // one and index 2 does not.
            itemsIndexed(adminList) { idx, member ->
                AdminItemView(item = member, showDivider = idx != adminList.lastIndex, onClick = {
                    detailMember = member
                })
            }
            item {
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_you_can_add_admins_to_help_you),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp),
                    color = theme.fontT3,
                    fontSize = 11.sp.scale(),
                    textAlign = TextAlign.Start
                )
                Spacer(modifier = Modifier.height(20.dp))
            }
        }
    }
    // The toast sits in a full-size box laid over the Scaffold. A null toast is passed as an empty
    // string with visible false, and the dismiss callback clears it back to null.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        AdminToast(toast ?: "", toast != null) {
            toast = null
        }
    }
}

@Composable
fun AdminItemView(
    item: GroupMember,
    showDivider: Boolean,
    searchKey: String = "",
    onClick: () -> Unit
) {
    val theme = LocalTheme.current
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(theme.white)
                .clickable(onClick = onClick)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp.scale(), vertical = 10.dp.scale()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The avatar falls back to empty strings for a null avatar or colour, and uses the
                // same display name as the text beside it.
                HaloImageView(
                    source = ImageSource.Avatar(
                        item.avatar ?: "",
                        item.avatar_color ?: "",
                        getDisplayName(item),
                        false,
                        "",
                        showFail = showFail(item)
                    ),
                    modifier = Modifier.size(36.dp.scale())
                )
                Spacer(modifier = Modifier.width(12.dp.scale()))
                // The weighted column takes the width left after the avatar. Inside it, the name
                // uses fill = false, so a long name ellipsizes while the role badge keeps its
                // space.
                Column(modifier = Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = Tools.buildHighlightedText(
                                getDisplayName(item),
                                searchKey
                            ),
                            color = theme.fontColor,
                            fontSize = 14.sp.scale(),
                            fontWeight = FontWeight.W600,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            modifier = Modifier.weight(1f, fill = false)
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        RoleBadge(item.role)
                    }
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = Tools.buildHighlightedText("@" + (item.username ?: ""), searchKey),
                        color = theme.fontT3,
                        fontSize = 12.sp.scale(),
                        fontWeight = FontWeight.W500,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
            if (showDivider) {
                HorizontalDivider(
                    modifier = Modifier.padding(start = 60.dp.scale()),
                    thickness = Dp(0.5f),
                    color = theme.chatDivider
                )
            }
        }
}

/**
 * Role 1 maps to a blue Owner label and role 2 to a green Admin label. Any other value, null
 * included, gives an empty label, and then nothing is drawn. The background is the label colour at
 * 10% alpha.
 */
@Composable
fun RoleBadge(role: Int?) {
    val (label, color) = when (role) {
        1 -> "Owner" to Color(0xFF007AFF)
        2 -> "Admin" to Color(0xFF34C759)
        else -> "" to Color.Transparent
    }
    if (label.isNotEmpty()) {
        Box(
            modifier = Modifier
                .padding(start = 4.dp.scale())
                .clip(RoundedCornerShape(4.dp))
                .background(color.copy(alpha = 0.1f))
                .padding(horizontal = 4.dp, vertical = 2.dp)
        ) {
            Text(
                text = label,
                color = color,
                fontSize = 10.sp.scale(),
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Resolves the name in this order: state 2 gives the deleted-account text, then the remark first
 * and last name, then the first and last name, then name, and finally an empty string.
 */
private fun getDisplayName(user: GroupMember): String {
    if (user.state == 2) {
        return LanguageUtils.getUiStringCommon(R.string.chat_deleteAccountText)
    }
    // Joining with a space and trimming handles missing parts. A null remark_first_name with "Lee"
    // gives " Lee", which trims to "Lee", while two nulls give " ", which trims to empty and falls
    // through.
    val remark = (user.remark_first_name.orEmpty() + " " + user.remark_last_name.orEmpty()).trim()
    if (remark.isNotBlank()) {
        return remark
    }
    val full = (user.first_name.orEmpty() + " " + user.last_name.orEmpty()).trim()
    if (full.isNotBlank()) {
        return full
    }
    return user.name ?: ""
}

/**
 * Returns false for every member, so every avatar is built with showFail set to false.
 */
internal fun showFail(user: GroupMember): Boolean {
    return false
}
