/*
 * Builds the group member screen: a search field, a member list split into two role-based
 * sections, and a top-bar menu for removing deleted accounts. The entry composable loads members
 * once from the group info held by the navigation controller, then passes the view model to the
 * content, which reads members, membersSearch and searchKey from it. Each edit in the search field
 * goes through a wrapper from CommonUtils.debounce to vm.queryUser. The content shows the
 * sectioned list while searchKey is empty and a single result list otherwise. Local boolean states
 * drive the menu popup and both dialogs, and confirming clean-up passes the deleted accounts' user
 * ids to vm.removeGroupMembers.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.extension.getObject
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.core.os.bundleOf
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.HaloSearch
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloSearchView
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.compose.message.dialog.SelectGroupMemberDialog
import com.im.halochat.utils.CommonUtils
import com.im.halochat.utils.UserUtils

/**
 * Entry point of the screen. The view model defaults to the Hilt-provided instance, and a caller
 * can override it by passing one in.
 */
@Composable
fun SearchGroupMemberScreen(viewModel: SearchGroupMemberViewModel = hiltViewModel()) {
    // Every side effect, ShowToast included, falls into an empty branch, so effects raised by the
    // view model have no visible result on this screen.
    StateEffectScaffold(viewModel, sideEffect = { _, effect ->
        when (effect) {
            is CommonScreenEffect.ShowToast -> {}
            else -> {}
        }
    }) { vm, _ ->
        // The content gets the view model from the scaffold rather than creating its own, so
        // effects and UI share one instance. The members load once, for the group the route carries.
        val navController = LocalNavController.current
        // Keyed on Unit, this runs once each time the content enters composition. When the
        // navigation controller holds no GroupInfoBean under that key, the query is skipped and
        // the view model keeps whatever member lists it already has.
        LaunchedEffect(Unit) { navController.getObject<GroupInfoBean>("GroupInfoBean")?.let { vm.queryGroupMembers(it) } }
        SearchGroupMemberContent(vm)
    }
}
/**
 * Lays out the top-bar menu, the search field, and either the sectioned member list or the search
 * results. It also owns the visibility flags for the popup and both dialogs; all list data is read
 * from the view model during recomposition.
 */
@Composable
fun SearchGroupMemberContent(vm: SearchGroupMemberViewModel) {
    val theme = LocalTheme.current
    val navController = LocalNavController.current
    val focusManager = LocalFocusManager.current
    // 三个菜单的状态
    val menuErrorRetryVisible = remember { mutableStateOf(false) }
    val menuVisible = remember { mutableStateOf(false) }
    val imVisible = remember { mutableStateOf(false) }
    Scaffold(
        topBar = {
            HaloTopBar(
                LanguageUtils.getUiString(R.string.chat_groupMembersTitle),
                rightContent = if (vm.canShowCleanDeleted) {
                    {
                        // The menu button and its popup exist only while vm.canShowCleanDeleted is
                        // true; otherwise rightContent is null and the top bar has nothing on the
                        // right.
                        Box {
                            // Tapping the 44-unit circular button only opens the popup. The popup
                            // closes through onDismissRequest or by choosing its single item.
                            Box(
                                modifier = Modifier
                                    .size(44.dp.scale())
                                    .clip(CircleShape)
                                    .background(theme.white)
                                    .clickable { menuVisible.value = true },
                                contentAlignment = Alignment.Center
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.ic_group_setting_slot),
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp.scale())
                                )
                            }
                            if (menuVisible.value) {
                                val density = LocalDensity.current
                                // Anchored to the top end of the enclosing Box with a zero offset.
                                // Making the popup focusable lets a back press or an outside tap
                                // reach onDismissRequest, which hides it.
                                Popup(
                                    alignment = Alignment.TopEnd,
                                    offset = IntOffset(0, 0),
                                    onDismissRequest = { menuVisible.value = false },
                                    properties = PopupProperties(focusable = true)
                                ) {
                                    // A minimum width of 180 keeps the single menu row from
                                    // shrinking to the width of its text, and the elevations give
                                    // the card its shadow.
                                    Surface(
                                        shape = RoundedCornerShape(24.dp.scale()),
                                        color = theme.white,
                                        shadowElevation = 8.dp,
                                        tonalElevation = 8.dp,
                                        modifier = Modifier
                                            .widthIn(min = 180.dp.scale())
                                            .clip(RoundedCornerShape(24.dp.scale()))
                                            .background(theme.white)
                                    ) {
                                        Row(
                                            modifier = Modifier
                                                .clickable {
                                                    // Clearing menuVisible before raising imVisible
                                                    // keeps the popup and the confirmation dialog from
                                                    // showing at the same time.
                                                    menuVisible.value = false
                                                    imVisible.value = true
                                                }
                                                .padding(horizontal = 16.dp.scale(), vertical = 12.dp.scale()),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Image(
                                                painter = painterResource(R.drawable.ic_group_setting_clear),
                                                contentDescription = null,
                                                modifier = Modifier.size(24.dp.scale())
                                            )
                                            Spacer(Modifier.width(12.dp.scale()))
                                            // The count is capped for display: 150 deleted
                                            // accounts reads as 99+ and 7 reads as 7. The uncapped
                                            // value is still what the dialog receives.
                                            Text(
                                                text = LanguageUtils.getUiString(
                                                    R.string.a_deleted_accounts_btn,
                                                    if (vm.getDeletedAccountCount() > 99) "99+" else vm.getDeletedAccountCount().toString()
                                                ),
                                                color = theme.fontRed,
                                                fontSize = 16.sp.scale(),
                                                fontWeight = FontWeight.W600
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else null
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .pointerInput(Unit) {
                    // A tap on the content area outside the search field clears focus, which takes
                    // focus off the field.
                    detectTapGestures(onTap = { focusManager.clearFocus() })
                },
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(12.dp))
            // The field changes the view model only through queryUser. The branches below read
            // vm.searchKey, so what is shown follows the view model rather than the field's local
            // text.
            SearchGroupMemberView(vm)
            Spacer(modifier = Modifier.height(12.dp))
            // The empty state appears only when a search key exists and matched nothing. The
            // results LazyColumn below is still composed with an empty list and takes the
            // remaining height.
            if (vm.searchKey.isNotEmpty() && vm.membersSearch.isEmpty()) {
                // 搜索内容为空
                Spacer(Modifier.height(40.dp))
                HaloImageView(
                    ImageSource.DrawableRes(R.drawable.ic_search_empty),
                    Modifier
                        .size(78.dp)
                        .align(Alignment.CenterHorizontally)
                )
                Spacer(Modifier.height(12.dp))
                Text(
                    text = LanguageUtils.getUiString(R.string.filter_noResults),
                    style = TextStyle(
                        color = theme.fontT4,
                        fontSize = 13.sp.scale(),
                    ),
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
            }
            // 群主和管理员
            val members by remember { derivedStateOf { vm.members.filter { it.role == 1 || it.role == 2 } } }
            // 普通成员
            val otherMembers by remember { derivedStateOf { vm.members.filter { it.role != 1 && it.role != 2 } } }
            // Without a search key, the list is built from members and otherMembers. These split
            // vm.members by role and keep its order: roles 1 and 2 go first and every other role
            // goes second, so roles [3,1,2,3] yield [1,2] and [3,3]. Both use remember without a
            // key, so they refresh only through derivedStateOf tracking vm.members as snapshot
            // state.
            if (vm.searchKey.isEmpty()) {
                // 非搜索查询，显示群成员列表
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(horizontal = 14.dp),
                ) {
                    // Each section, heading included, is emitted only when its list is non-empty.
                    // A group with no role 1 or 2 members therefore starts directly with the
                    // second heading.
                    if (members.isNotEmpty()) {
                        item {
                            Text(
                                text = LanguageUtils.getUiString(R.string.chat_groupRoleAdmin),
                                style = TextStyle(
                                    color = theme.fontT3,
                                    fontSize = 14.sp.scale()
                                ),
                                modifier = Modifier.padding(vertical = 8.dp, horizontal = 4.dp)
                            )
                        }
                        // Indexes passed to rows count from zero within this section, and length
                        // is this section's size, not the size of the whole list.
                        itemsIndexed(members) { index, member ->
                            SearchMemberItemView(member, index, members.size, MemberClickHandler(navController, vm))
                        }
                    }
                    if (otherMembers.isNotEmpty()) {
                        item {
                            Text(
                                text = LanguageUtils.getUiString(R.string.chat_groupMembersTitle),
                                style = TextStyle(
                                    color = theme.fontT3,
                                    fontSize = 14.sp.scale()
                                ),
                                modifier = Modifier.padding(
                                    start = 4.dp,
                                    top = 16.dp,
                                    end = 4.dp,
                                    bottom = 8.dp
                                )
                            )
                        }
                        // Rows in the second section also restart their index at zero and receive
                        // otherMembers.size as length.
                        itemsIndexed(otherMembers) { index, member ->
                            SearchMemberItemView(member, index, otherMembers.size, MemberClickHandler(navController, vm))
                        }
                    }
                }

            } else {
                // Search results sit in one rounded white card with no section headings, in the
                // order vm.membersSearch gives them, whatever their roles.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(start = 14.dp, end = 14.dp, bottom = 10.dp)
                        .background(
                            theme.white,
                            RoundedCornerShape(10.dp)
                        ),
                ) {
                    // Reading membersSearch into a local once per content pass makes the item
                    // count and the length handed to each row come from the same list.
                    val membersSearch = vm.membersSearch
                    itemsIndexed(membersSearch) { index, member ->
                        SearchMemberItemView(
                            member, index, membersSearch.size, MemberClickHandler(navController, vm)
                        )
                    }
                }
            }


        }
    }
    // 添加成员弹窗
    if (menuErrorRetryVisible.value) {
        SelectGroupMemberDialog(
            vm.groupData?.gid ?: "",
            true,
            title = LanguageUtils.getUiString(R.string.a_add_members),
            onDismiss = { menuErrorRetryVisible.value = false },
            onMembersSelected = { members ->
                menuErrorRetryVisible.value = false
                vm.inviteGroupMembers(members.map { it.userId })
            }
        )
    }
    // 清理已删除用户弹窗
    if (imVisible.value && vm.canShowCleanDeleted) {
        // Shown only while both imVisible and vm.canShowCleanDeleted are true. Confirming sends
        // the ids from getDeletedAccountUserIds to removeGroupMembers and clears imVisible in the
        // same callback, without waiting on any result.
        CleanDeletedAccountsBottomDialog(
            deletedCount = vm.getDeletedAccountCount(),
            onConfirm = {
                vm.removeGroupMembers(vm.getDeletedAccountUserIds())
                imVisible.value = false
            },
            onDismiss = { imVisible.value = false }
        )
    }
}

/**
 * Full-window confirmation sheet for removing deleted accounts. It holds no state and reports the
 * choice only through onConfirm or onDismiss, leaving the caller to hide it.
 */
@Composable
private fun CleanDeletedAccountsBottomDialog(
    deletedCount: Int,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    val theme = LocalTheme.current

    // usePlatformDefaultWidth = false lets the content fill the whole window. The outer Box needs
    // this so that a tap anywhere around the card counts as a dismiss.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = true)
    ) {
        // Content aligns to the bottom, so the card sits at the bottom edge with 20 units of
        // padding on each side.
        Box(
            modifier = Modifier
                .fillMaxSize()
                // 全屏背景，点击空白处关闭
                .clickable { onDismiss() }
                .padding(horizontal = 20.dp.scale()),// 外层容器
            contentAlignment = Alignment.BottomCenter
        ) {
            // The card stacks a title, a subtitle, and the confirm and cancel buttons. The title
            // caps the count like the menu item does, so 100 reads as 99+ and 99 reads as 99.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    // 消费点击，避免穿透 background
                    .clickable {}
                    .background(
                        color = theme.background,
                        shape = RoundedCornerShape(30.dp.scale())
                    )
                    .padding(vertical = 16.dp.scale(), horizontal = 20.dp.scale()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // 标题
                Text(
                    text = LanguageUtils.getUiString(
                        R.string.a_clean_deleted_accounts_num,
                        if (deletedCount > 99) "99+" else deletedCount.toString()
                    ),
                    color = theme.fontColor,
                    fontSize = 18.sp.scale(),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(12.dp.scale()))
                // 副标题
                Text(
                    text = LanguageUtils.getUiString(R.string.a_remove_these_users_from_group),
                    color = theme.fontT1,
                    fontSize = 14.sp.scale(),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(20.dp.scale()))

                // 确认按钮
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp.scale())
                        .background(theme.backgroundCell, RoundedCornerShape(100.dp.scale()))
                        .clickable { onConfirm() },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.buttons_confirm),
                        color = theme.fontRed,
                        fontSize = 18.sp.scale(),
                        fontWeight = FontWeight.W600
                    )
                }

                Spacer(Modifier.height(12.dp.scale()))

                // 取消按钮
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp.scale())
                        .background(theme.backgroundCell, RoundedCornerShape(100.dp.scale()))
                        .clickable { onDismiss() },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.buttons_cancel),
                        color = theme.fontT1,
                        fontSize = 18.sp.scale(),
                        fontWeight = FontWeight.W600
                    )
                }
                Spacer(Modifier.height(20.dp.scale()))

            }
        }
    }

}


/**
 * Search input for the member screen. It owns the field text and forwards it to vm.queryUser
 * through a single wrapper built by CommonUtils.debounce with 100 as its argument.
 */
@Composable
fun SearchGroupMemberView(vm: SearchGroupMemberViewModel) {
    // TextFieldValue.Saver keeps both text and selection across configuration changes and state
    // restoration.
    val state = rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue("")) }
    // remember without a key builds the wrapper once while this view stays in composition, so
    // successive keystrokes share it instead of each creating a new one.
    val searchName = remember {
        CommonUtils.debounce<String>(100) { key ->
            vm.queryUser(key)
        }
    }
    // Runs once when the view enters composition. The text can only be non-empty here if
    // rememberSaveable restored it, and re-sending it brings the view model's results back in line
    // with the field.
    LaunchedEffect(Unit) {
        if ((state.value.text.isNotEmpty())) {
            searchName(state.value.text)
        }
    }
    val theme = LocalTheme.current
    // onSearch re-sends the current text. onValueChange stores the new value before sending its
    // text, so the field shows the same value that was queried.
    HaloSearchView(
        text = state.value,
        modifier = Modifier
            .padding(start = 16.dp, end = 16.dp)
            .height(36.dp.scale())
            .fillMaxWidth()
            .background(HaloSearch, RoundedCornerShape(100.dp.scale())),
        textStyle = TextStyle(
            color = theme.fontColor,
            fontSize = 13.sp.scale()
        ),
        onSearch = { searchName(state.value.text) },
        onValueChange = {
            state.value = it
            searchName(it.text)
        }
    )
}

@Composable
fun SearchMemberItemView(
    item: GroupMember,
    index: Int,
    length: Int,
    onclick: (Int, GroupMember) -> Unit
) {
    val theme = LocalTheme.current
    val navController = LocalNavController.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onclick(index, item) },
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(start = 12.dp, top = 10.dp, end = 15.dp, bottom = 10.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The avatar receives the same display name as the text beside it, along with avatar,
            // avatar_color and state from the member.
            HaloImageView(
                ImageSource.Avatar(
                    item.avatar ?: "", item.avatar_color ?: "",
                    UserUtils.getDisPlayName(item),
                    state = item.state
                ),
                Modifier.size(32.dp.scale())
            )
            Column(
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.weight(1f)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The name is capped at 200 in width and ellipsized on one line, so a role
                    // badge still fits beside a long name.
                    Text(
                        text = UserUtils.getDisPlayName(item),
                        color = theme.fontColor,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.W600,
                        modifier = androidx.compose.ui.Modifier
                            .widthIn(max = 200.dp)
                            .padding(start = 12.dp),

                        )
                    // Role 1 gets a blue badge with the chat_groupRoleOwner text, role 2 a green
                    // badge with chat_groupRoleAdmin, and any other role none. These are the same
                    // role values that split the list into sections.
                    if (item.role==1){
                        Spacer(modifier = Modifier.size(6.dp))
                        Box(
                            modifier = Modifier
                                .border(
                                    width = 1.dp,     // 描边宽度
                                    color = theme.haloBlue,     // 描边颜色
                                    shape = RoundedCornerShape(50)
                                )
                                .padding(6.dp, 2.dp), // 内边距
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text(
                                text = LanguageUtils.getUiString(R.string.chat_groupRoleOwner),
                                color = theme.haloBlue,
                                fontSize = 10.sp.scale(),
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                    else if (item.role==2){
                        Spacer(modifier = Modifier.size(6.dp))
                        Box(
                            modifier = Modifier
                                .border(
                                    width = 1.dp,     // 描边宽度
                                    color = theme.green,     // 描边颜色
                                    shape = RoundedCornerShape(50)
                                )
                                .padding(6.dp, 2.dp), // 内边距
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text(
                                text = LanguageUtils.getUiString(R.string.chat_groupRoleAdmin),
                                color = theme.green,
                                fontSize = 10.sp.scale(),
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                }

                // The username line appears only when username is neither null nor blank, and it
                // is shown with a leading @, so alice becomes @alice.
                if (!item.username.isNullOrBlank()) {
                    Spacer(Modifier.height(2.dp))
                    Text(
                        text = "@" + item.username,
                        color = theme.fontT3,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        fontSize = 12.sp.scale(),
                        fontWeight = FontWeight.W500,
                        modifier = Modifier.padding(start = 12.dp)
                    )
                }
            }
            // The trailing icon is decorative; the row's click is handled by the enclosing Column,
            // not by this image.
            Image(
                painterResource(R.drawable.icon_setting_action),
                contentDescription = "",
                modifier = Modifier
                    .size(20.dp)
                    .clip(RoundedCornerShape(3.dp))
            )
        }
        if (index != length) {
            HorizontalDivider(
                color = theme.halo_bg_secondary,
                modifier = Modifier.padding(start = 50.dp)
            )
        }

    }
}
