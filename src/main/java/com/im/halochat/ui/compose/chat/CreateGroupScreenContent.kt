/*
 * Composable body of a group-creation screen: it shows an avatar picker, a name field capped at 32
 * characters, settings cards for encryption, auto-delete, search visibility and restricted mode,
 * and a member card with the owner row plus swipeable user and group rows. All screen state lives
 * in CreateGroupScreenVM; this code reads its fields and calls its update, toggle and remove
 * methods. The caller owns groupName, dialogContent and the swipedIds map, so they are shared with
 * it. Tapping a member row stores that row's bounds and a menu composable in dialogContent, which
 * opens a full-screen Dialog whose menu is placed by dialogOffset. While vm.creatingGroup is true,
 * the scrolling column consumes every touch.
 */
package com.im.halochat.ui.compose.chat

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.SwipeableState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil3.compose.AsyncImage
import com.im.halochat.R
import com.im.halochat.cache.UserCache
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.theme.halloZi
import com.im.halochat.ui.chat.dailog.WheelTimeView
import com.im.halochat.ui.compose.chat.viewmodel.CreateGroupScreenVM
import com.im.halochat.ui.compose.common.BaseInputBox
import com.im.halochat.ui.compose.common.CommonCell
import com.im.halochat.ui.compose.common.CustomSwitch2
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.common.SelectActionByUri
import com.im.halochat.ui.compose.ext.dpToPx
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.dialog.CreateGroupDialogView
import com.im.halochat.ui.compose.widget.SwipeToMenuView
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.Tools
import com.kyant.backdrop.backdrops.LayerBackdrop
import com.kyant.backdrop.backdrops.layerBackdrop
import com.kyant.backdrop.drawPlainBackdrop
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.colorControls
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.delay

/**
 * Entry composable for the screen body. backdrop records this content for blurring elsewhere,
 * dialogBackdrop is what the member-menu dialog blurs behind itself, and setOpenedItemId receives
 * "" whenever a row is tapped so that no swipe menu is marked open.
 */
@Composable
internal fun CreateGroupScreenContent(
    vm: CreateGroupScreenVM,
    state: AppThemeState,
    backdrop: LayerBackdrop,
    groupName: MutableState<TextFieldValue>,
    context: Context,
    swipedIds: MutableMap<String, SwipeableState<Int>>,
    setOpenedItemId: (String) -> Unit,
    dialogContent: MutableState<(@Composable () -> Unit)?>,
    dialogBackdrop: LayerBackdrop,
    innerPadding: PaddingValues,
) {
    // The scroll position is remembered across recompositions, so the auto-scroll below is the
    // only thing that moves it programmatically.
    val scrollState = rememberScrollState()
    // Keyed on Unit, so this runs once when the content enters composition and does not run again
    // on recomposition.
    LaunchedEffect(Unit) {
        // Only screens opened with vm.scrollToEnd set jump to the bottom; otherwise the column
        // starts at the top.
        if (!vm.scrollToEnd) return@LaunchedEffect
        // Waits 200 ms so the first layout pass can finish and the maximum scroll offset covers
        // the full column.
        delay(200)
        // Int.MAX_VALUE asks for the farthest offset, and the scroll state stops at its maximum,
        // which lands on the member list.
        scrollState.animateScrollTo(Int.MAX_VALUE)
    }
    // Shared by all three cards so their corners match; roundedScale adjusts the 26 dp radius.
    val cardShape = RoundedCornerShape(26.dp.roundedScale())
    // Shared text style for cell titles and the group-name input.
    val cellTextStyle = TextStyle(
        color = state.fontColor,
        fontSize = 16.sp.scale(),
        fontWeight = FontWeight.Medium,
    )
    val cellMinHeight = 58.dp
    // Passed to CreateGroupSettings as the spacing of the expanded restriction rows.
    val cellSpacing = 16.dp
    val cellPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp)
    // Leading-icon modifier shared by every CommonCell: a 30 dp scaled icon followed by a 12 dp
    // gap before the title.
    val iconModifier = Modifier
        .padding(end = 12.dp)
        .size(30.dp.scale())
    // One switch size shared by the lock image and both CustomSwitch2 toggles, so the right-hand
    // controls line up.
    val switchModifier = Modifier.size(64.dp.scale(), 28.dp.scale())

    // layerBackdrop records everything drawn inside this Box into backdrop, so the backdrop can
    // later render a blurred copy of the screen.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .layerBackdrop(backdrop)
            .padding(bottom = innerPadding.calculateBottomPadding())
    ) {
        // Scrollable column holding the whole form; innerPadding keeps it clear of the bars
        // supplied by the caller.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(innerPadding)
                .padding(horizontal = 16.dp)
                .then(
                    if (vm.creatingGroup) {
                        // Swallow touches while the group is being created
                        Modifier.pointerInput(Unit) {
                            // Runs for as long as this modifier is attached; once creatingGroup
                            // turns false the plain Modifier replaces it and the coroutine is
                            // cancelled.
                            awaitPointerEventScope {
                                while (true) {
                                    // PointerEventPass.Initial reaches this parent before its
                                    // children, so consuming here blocks buttons, fields and
                                    // switches inside the column from seeing the touch.
                                    awaitPointerEvent(PointerEventPass.Initial).changes.forEach { it.consume() }
                                }
                            }
                        }
                    } else {
                        // With no creation in progress, input reaches the children unchanged.
                        Modifier
                    }
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Local flag controlling whether the picker is composed; both the avatar and its label
            // set it.
            var showPhotoPicker by remember { mutableStateOf(false) }
            // When vm.avatarUri is null or the load fails, the error painter shows the
            // ic_create_group drawable inside the 120 dp circle.
            AsyncImage(
                model = vm.avatarUri,
                contentDescription = "group avatar",
                modifier = Modifier
                    .padding(top = 10.dp)
                    .size(120.dp.scale())
                    .clip(CircleShape)
                    .clickable { showPhotoPicker = true },
                error = painterResource(R.drawable.ic_create_group),
                contentScale = ContentScale.Crop,
            )
            // The label reads "add" until an avatar is chosen and "edit" afterwards, following
            // whether avatarUri is null.
            Text(
                text = LanguageUtils.getUiString(
                    if (vm.avatarUri == null) R.string.a_add_photo else R.string.a_edit_photo
                ),
                modifier = Modifier
                    .padding(top = 12.dp)
                    .clip(CircleShape)
                    .clickable { showPhotoPicker = true }
                    .background(state.black.copy(alpha = 0.06f))
                    .padding(horizontal = 18.dp, vertical = 12.dp),
                style = TextStyle(
                    color = state.fontColor,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.SemiBold,
                ),
            )
            // The picker exists only while the flag is set, and its dismiss callback clears the
            // flag so it can be opened again.
            if (showPhotoPicker) {
                // Only the first returned uri becomes the avatar. A null or empty result leaves
                // the current avatar unchanged.
                SelectActionByUri({ showPhotoPicker = false }, false) { uris ->
                    uris?.firstOrNull()?.let { vm.updateAvatar(it) }
                }
            }

            // Grey shared by the placeholder, the clear button and the length counter.
            val hintColor = Color(0xFFCCCCCC)
            // Hard cap applied in onValueChange below and shown by counterLabel.
            val maxGroupNameLength = 32
            // Input bound to the caller-owned groupName state. clearButton and counterLabel
            // receive the same state, so clearing and counting act on the text being edited.
            BaseInputBox(
                placeholder = {
                    Text(
                        text = LanguageUtils.getUiString(R.string.chat_createGroupNamePlaceholder),
                        style = TextStyle(
                            color = hintColor,
                            fontSize = 16.sp.scale(),
                            fontWeight = FontWeight.Medium,
                        ),
                    )
                },
                deleteIcon = { clearButton(state, hintColor, groupName) },
                trailingIcon = { counterLabel(maxGroupNameLength, hintColor, groupName) },
                trailingIconStartSpace = 4.dp,
                value = groupName.value,
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                visualTransformation = VisualTransformation.None,
                cursorBrush = SolidColor(halloZi),
                textStyle = cellTextStyle,
                modifier = Modifier
                    .padding(top = 14.dp)
                    .fillMaxWidth()
                    .height(52.dp.scale())
                    .clip(CircleShape)
                    .background(state.white)
                    .padding(start = 8.dp, end = 6.dp),
                onValueChange = {
                    groupName.value = if (it.text.length > maxGroupNameLength) {
                        // Longer input, for example a 40-character paste, is cut to its first 32
                        // characters. TextFieldValue constrains the kept selection to the shorter
                        // text.
                        it.copy(text = it.text.take(maxGroupNameLength))
                    } else {
                        // Input within the limit is stored as is, keeping the cursor and
                        // composition the field reported.
                        it
                    }
                },
            )

            // First settings card, with a white rounded background clipped to cardShape.
            Column(
                modifier = Modifier
                    .padding(top = 24.dp)
                    .fillMaxWidth()
                    .clip(cardShape)
                    .background(state.white)
            ) {
                // The encryption row has no onClick, and its right side is a fixed lock image
                // rather than a switch, so it cannot be turned off here.
                CommonCell(
                    leftImage = painterResource(R.drawable.ic_encrypted),
                    title = LanguageUtils.getUiString(R.string.a_end_to_end_encrypted),
                    leftImageModifier = iconModifier,
                    showDivider = true,
                    showArrow = false,
                    contentPaddingValues = cellPadding,
                    titleTextStyle = cellTextStyle,
                    rightContent = {
                        Image(
                            painterResource(R.drawable.icon_switch_lock),
                            contentDescription = null,
                            modifier = switchModifier,
                        )
                    },
                )
                // The current value text comes from Tools.getDestroyTimeStr(vm.destroyTime) and
                // changes whenever the view model updates destroyTime.
                CommonCell(
                    leftImage = painterResource(R.drawable.ic_chat_auto_delete),
                    title = LanguageUtils.getUiString(R.string.settings_autoDeleteMessages),
                    leftImageModifier = iconModifier,
                    showDivider = true,
                    showArrow = true,
                    contentPaddingValues = cellPadding,
                    titleTextStyle = cellTextStyle,
                    rightContent = {
                        Text(
                            text = Tools.getDestroyTimeStr(vm.destroyTime),
                            style = TextStyle(
                                color = state.lightGray,
                                fontSize = 15.sp.scale(),
                            ),
                        )
                    },
                    onClick = {
                        XPopup.Builder(context)
                            .offsetY(-ScreenUtils.getBottomNavigationBarHeight(context))
                            .asCustom(WheelTimeView(context, vm.destroyTime) { vm.updateDestroyTime(it) })
                            .show()
                    },
                )
                // Both the switch and a tap anywhere on the row call toggleFindViaSearch, so
                // either one flips the same flag.
                CommonCell(
                    leftImage = painterResource(R.drawable.ic_find),
                    title = LanguageUtils.getUiString(R.string.chatSettings_findGroupViaSearch),
                    leftImageModifier = iconModifier,
                    showDivider = false,
                    showArrow = false,
                    contentPaddingValues = cellPadding,
                    titleTextStyle = cellTextStyle,
                    rightContent = {
                        CustomSwitch2(vm.findViaSearch, { vm.toggleFindViaSearch() }, switchModifier)
                    },
                    onClick = { vm.toggleFindViaSearch() },
                )
            }
            // Explanatory note under the first card about auto-delete.
            Text(
                text = LanguageUtils.getUiString(R.string.a_create_group_auto_delete_desc),
                modifier = Modifier
                    .padding(top = 12.dp)
                    .padding(horizontal = 12.dp),
                style = TextStyle(
                    color = state.lightGray,
                    fontSize = 13.sp.scale(),
                    fontWeight = FontWeight.Medium,
                ),
            )

            // Restricted-mode card: a header cell plus the restriction toggles, which expand below
            // it.
            Column(
                modifier = Modifier
                    .padding(top = 24.dp)
                    .fillMaxWidth()
                    .clip(cardShape)
                    .background(state.white)
            ) {
                // Snapshot of the four restriction flags, used only to count how many are on.
                val restrictions = arrayOf(
                    vm.disableCopying,
                    vm.disableScreenShots,
                    vm.disableForwarding,
                    vm.disableDownloads,
                )
                val restrictedIcon = painterResource(R.drawable.ic_restricted)
                // The title appends the count of enabled flags over a fixed 4. For example, with
                // copying and downloads disabled it reads "… 2/4". The divider shows only while
                // the settings below are expanded.
                CommonCell(
                    title = LanguageUtils.getUiString(R.string.chatSettings_restrictedMode) + " " +
                            restrictions.filter { it }.size + "/4",
                    leftImage = restrictedIcon,
                    leftImageModifier = iconModifier,
                    showDivider = vm.restrictedMode,
                    showArrow = false,
                    contentPaddingValues = cellPadding,
                    titleTextStyle = cellTextStyle,
                    rightContent = {
                        CustomSwitch2(vm.restrictedMode, { vm.toggleRestrictedMode() }, switchModifier)
                    },
                    onClick = { vm.toggleRestrictedMode() },
                )
                // Animates CreateGroupSettings in and out as restricted mode toggles; those rows
                // edit the flags counted above.
                AnimatedVisibility(visible = vm.restrictedMode) {
                    CreateGroupSettings(cellSpacing, cellPadding, cellTextStyle, vm, state, switchModifier)
                }
            }
            // The restricted-mode description replaces the expanded settings and shows only while
            // the mode is off.
            if (!vm.restrictedMode) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_create_group_restricted_mode_desc),
                    modifier = Modifier
                        .padding(horizontal = 12.dp)
                        .padding(top = 12.dp),
                    style = TextStyle(
                        color = state.lightGray,
                        fontSize = 13.sp.scale(),
                        fontWeight = FontWeight.Medium,
                    ),
                )
            }

            // Users and groups are counted separately to build the header text and to place
            // dividers in the list below.
            val userCount = vm.userList.size
            val groupCount = vm.groupList.size
            val totalCount = userCount + groupCount
            // Builds the header from the two counts. For 3 users and 1 group it is the
            // a_group_members text for 3, then ", ", then the a_format_group text for 1. For 1
            // user and no groups it is just the a_x_member text. With nothing selected it falls
            // back to the a_invites text.
            val summary = if (totalCount > 0) {
                val members = if (userCount > 0) {
                    if (userCount > 1) {
                        LanguageUtils.getUiString(R.string.a_group_members, userCount)
                    } else {
                        LanguageUtils.getUiString(R.string.a_x_member, userCount)
                    }
                } else {
                    ""
                }
                val groups = if (groupCount > 0) {
                    if (groupCount > 1) {
                        LanguageUtils.getUiString(R.string.a_format_groups, groupCount)
                    } else {
                        LanguageUtils.getUiString(R.string.a_format_group, groupCount)
                    }
                } else {
                    ""
                }
                // The ", " separator is added only when both parts are non-empty, so a single part
                // never gets a stray comma.
                members + (if (members.isNotEmpty() && groups.isNotEmpty()) ", " else "") + groups
            } else {
                LanguageUtils.getUiString(R.string.a_invites)
            }
            // The header is drawn in the normal font colour when the list has entries and in light
            // grey when it shows the a_invites fallback.
            Text(
                text = summary,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
                    .padding(top = 24.dp, bottom = 12.dp),
                style = TextStyle(
                    color = if (totalCount > 0) state.fontColor else state.lightGray,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.Medium,
                ),
            )

            // Divider inset 68 dp from the start, which is 16 dp row padding plus a 40 dp image
            // plus 12 dp text padding, so it starts under the row text and not under the icons.
            val divider: @Composable () -> Unit = {
                HorizontalDivider(
                    modifier = Modifier.padding(start = 68.dp, end = 16.dp),
                    color = state.black.copy(alpha = 0.05f),
                )
            }

            // Member card: an "add members" row, the owner row, then every selected user and
            // group.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(cardShape)
                    .background(state.white)
            ) {
                // Tapping the row sets the view model's dialog flag; the flag, not local state,
                // decides below whether the selector is composed.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { vm.showAddMemberDialog(true) }
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painterResource(R.drawable.ic_group_add_contact),
                        contentDescription = null,
                        modifier = Modifier.size(40.dp),
                    )
                    Text(
                        text = LanguageUtils.getUiString(R.string.action_addMembers),
                        modifier = Modifier.padding(horizontal = 12.dp),
                        style = TextStyle(
                            color = state.zise,
                            fontSize = 16.sp.scale(),
                            fontWeight = FontWeight.SemiBold,
                        ),
                    )
                    // The selector is composed inside this Row while vm.showAddMemberDialog is
                    // true and starts with the current selections. Its result is passed to
                    // addUserList and addGroupList, and its dismiss clears the flag.
                    if (vm.showAddMemberDialog) {
                        CreateGroupDialogView(
                            defaultSelectUserList = vm.userList,
                            defaultSelectGroupList = vm.groupList,
                            onSelected = { userList, groupList ->
                                vm.addUserList(userList, true)
                                vm.addGroupList(groupList, true)
                            },
                            onClickDismiss = { vm.showAddMemberDialog(false) },
                        )
                    }
                }
                // Separates the add row from the owner row.
                divider()

                // Row for the current user, built from HaloUtils avatar, colour and name, and
                // always marked with the owner badge.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    HaloImageView(
                        ImageSource.Avatar(
                            HaloUtils.avatar,
                            HaloUtils.getAvatarColor(),
                            HaloUtils.name,
                        ),
                        Modifier.size(40.dp),
                        contentDescription = "",
                    )
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 12.dp),
                        verticalArrangement = Arrangement.Center,
                    ) {
                        Text(
                            text = HaloUtils.name,
                            style = TextStyle(
                                color = state.fontColor,
                                fontSize = 16.sp.scale(),
                                fontWeight = FontWeight.SemiBold,
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        // The handle comes from UserCache keyed by HaloUtils.userId and is read on
                        // every recomposition of this row.
                        val info = UserCache.get(HaloUtils.userId)
                        Text(
                            text = "@" + info?.username,
                            style = TextStyle(
                                color = state.grayText,
                                fontSize = 13.sp.scale(),
                            ),
                        )
                    }
                    // Owner badge: a tinted pill in the zise colour at 10% alpha behind the role
                    // text.
                    Text(
                        text = LanguageUtils.getUiString(R.string.chat_groupRoleOwner),
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(state.zise.copy(alpha = 0.1f))
                            .padding(horizontal = 9.dp, vertical = 2.dp),
                        style = TextStyle(
                            color = state.zise,
                            fontSize = 13.sp.scale(),
                            fontWeight = FontWeight.SemiBold,
                        ),
                    )
                }
                // Divider after the owner row only when at least one user or group follows it.
                if (totalCount > 0) {
                    divider()
                }

                // Bounds of the item whose menu is open, used to place the menu
                val itemBounds = remember { mutableStateOf<Rect?>(null) }
                // Users come first in the list, each wrapped in a swipe-to-delete view keyed by
                // user_id.
                vm.userList.forEachIndexed { index, bean ->
                    SwipeToMenuView(
                        id = bean.user_id,
                        onDelete = {
                            swipedIds.clear()
                            vm.removeUserById(it)
                        },
                        content = {
                            UserItemView(bean) { bounds ->
                                setOpenedItemId("")
                                // Tapping a row records its bounds for menu placement, then stores
                                // the menu composable. Setting dialogContent non-null opens the
                                // Dialog below.
                                itemBounds.value = bounds
                                // The menu gets dialogContent itself so it can close the dialog by
                                // clearing that state.
                                dialogContent.value = { UserItemDialog(vm, bean, dialogContent) }
                            }
                        },
                        onSwipeStateChanged = { id, swipeState ->
                            setOpenedItemId.registerAndNotify(swipedIds, id, swipeState)
                        },
                    )
                    // Indexes run over the combined list. With 2 users and 1 group, totalCount is
                    // 3 and user indices 0 and 1 both get dividers, because neither equals the
                    // last index 2.
                    if (index != totalCount - 1) {
                        divider()
                    }
                }
                // Group rows follow the users and work the same way, keyed by gid. Deleting clears
                // swipedIds before removeGroupById.
                vm.groupList.forEachIndexed { index, item ->
                    SwipeToMenuView(
                        id = item.gid,
                        onDelete = {
                            swipedIds.clear()
                            vm.removeGroupById(it)
                        },
                        content = {
                            GroupItemView(
                                item.avatar,
                                item.avatar_color,
                                item.group_name,
                                item.group_numbers,
                            ) { bounds ->
                                setOpenedItemId("")
                                // Same flow as the user rows: record the bounds, then open the
                                // group menu through dialogContent.
                                itemBounds.value = bounds
                                dialogContent.value = { GroupItemDialog(vm, item, dialogContent) }
                            }
                        },
                        onSwipeStateChanged = { id, swipeState ->
                            setOpenedItemId.registerAndNotify(swipedIds, id, swipeState)
                        },
                    )
                    // userCount is added to get the combined index. In the 2-user, 1-group case
                    // the group's index 0 becomes 2, the last position, so no divider follows it.
                    if (index + userCount != totalCount - 1) {
                        divider()
                    }
                }

                // The dialog exists only while a menu composable is stored, and dismissing it
                // clears that state.
                if (dialogContent.value != null) {
                    // usePlatformDefaultWidth and decorFitsSystemWindows are both false, so the
                    // dialog can fill the whole window and place the menu in window coordinates.
                    Dialog(
                        onDismissRequest = { dialogContent.value = null },
                        properties = DialogProperties(
                            usePlatformDefaultWidth = false,
                            decorFitsSystemWindows = false,
                        ),
                    ) {
                        // Full-screen layer: a blurred backdrop underneath, with the menu placed
                        // on top of it.
                        Box(modifier = Modifier.fillMaxSize()) {
                            // Draws dialogBackdrop as a full-screen rectangle with colour controls
                            // and a 100 blur applied. A tap on it closes the menu.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .drawPlainBackdrop(
                                        dialogBackdrop,
                                        { RectangleShape },
                                        {
                                            colorControls(-0.2f)
                                            blur(100f)
                                        },
                                    )
                                    .clickable { dialogContent.value = null }
                            )
                            // Starts at 0 and is filled in after the menu's first layout. The
                            // offset lambda reads it during placement, so the position updates
                            // once the real height is known.
                            val menuHeight = remember { mutableIntStateOf(0) }
                            // Navigation bar height converted to pixels and subtracted from the
                            // configured screen height, giving the vertical space the menu may
                            // use.
                            val navigationBarHeight = WindowInsets.navigationBars.asPaddingValues()
                                .calculateBottomPadding().dpToPx()
                            // screenHeightDp is read from LocalConfiguration, converted to pixels,
                            // and then reduced by the navigation bar height.
                            val screenHeight = LocalConfiguration.current.screenHeightDp.dp.dpToPx() -
                                    navigationBarHeight
                            // Measures the menu and offsets it using the space available, the
                            // tapped row's bounds and the measured menu height.
                            Box(
                                modifier = Modifier
                                    .onGloballyPositioned { menuHeight.intValue = it.size.height }
                                    .offset { dialogOffset(screenHeight, itemBounds, menuHeight) }
                            ) {
                                // Draws the stored menu. The safe call covers the moment the state
                                // is cleared while this Box is still composed.
                                dialogContent.value?.invoke()
                            }
                        }
                    }
                }
            }
        }
    }
}
