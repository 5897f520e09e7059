/*
 * Shows the list of blocked users held by BlockedUsersViewModel and reloads it from the model each
 * time the host lifecycle reaches ON_RESUME. The list has a header with the count, a card that
 * opens BlockUserSelectDialog (a pick goes to model.blockUser), one row per user, a footer, and,
 * only when the list is non-empty, an "unblock all" row. That row opens a HaloBottomDialog holding
 * UnblockAllBottomContent, whose confirm button calls model.unblockAllUsers. A remembered map of
 * SwipeableState per user id is shared by the nested scroll connection, closeOtherItems and
 * registerState, so an open row can be animated back to 0 when the list scrolls or another row is
 * confirmed open.
 */
package com.im.halochat.ui.compose.setting

import com.im.halochat.ui.compose.common.HaloTopBar
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.DisposableEffect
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.dialog.BlockUserSelectDialog
import com.im.halochat.ui.dialog.HaloBottomDialog
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.CommonUtils
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.launch

/**
 * The opt-in is required because SwipeableState comes from the experimental Material (non-3) API.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BlockedUsersScreen(
    model: BlockedUsersViewModel = viewModel()
) {
    val theme = LocalTheme.current
    val nav = LocalNavController.current
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    val lazyListState = rememberLazyListState()

    // Lifecycle reload
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner, so a new owner gets its own observer and the old one is removed in
    // onDispose. A freshly added observer is brought up to the current state, so ON_RESUME also
    // fires when the screen first appears, which gives the initial load.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                model.loadBlockedUsers()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Swipe-to-reveal nested scroll connection
    val swipeStates = remember { mutableMapOf<String, SwipeableState<Int>>() }
    // Remembered without keys: swipeStates and coroutineScope are themselves remembered, so the
    // captured references stay the same for the life of the screen.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * Runs before the LazyColumn consumes each scroll delta, so closing open rows happens
             * as soon as the user starts dragging the list.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // A row counts as open if it is heading to -1 or 1 or is not resting at 0. For
                // example, with entries {a: current 1, b: current 0}, the check passes and both a
                // and b get an animateTo(0) launch. When every entry rests at 0, nothing is
                // launched.
                if (swipeStates.any { it.value.targetValue == -1 || it.value.targetValue == 1 || it.value.currentValue != 0 }) {
                    swipeStates.keys.forEach { id ->
                        coroutineScope.launch { swipeStates[id]?.animateTo(0) }
                    }
                }
                // Consuming nothing leaves the whole delta to the list, so scrolling is never
                // blocked while rows close.
                return Offset.Zero
            }
        }
    }

    // Closes every swiped-open item except the one with the given id
    fun closeOtherItems(exceptId: String) {
        // Only rows whose targetValue is not 0 are animated, so rows already closed or closing are
        // left alone. The row for exceptId keeps its position.
        swipeStates.forEach { (id, state) ->
            if (id != exceptId && state.targetValue != 0) {
                coroutineScope.launch { state.animateTo(0) }
            }
        }
    }

    // The map is keyed by user id, so registering again for the same id replaces the earlier
    // state.
    fun registerState(userId: String, state: SwipeableState<Int>) {
        swipeStates[userId] = state
    }

    // remember keeps a single wrapper from CommonUtils.debounce across recompositions, so its
    // timing state carries over between clicks. Empty ids, which come from users whose user_id is
    // null, are ignored.
    val onOpenConfirmed = remember {
        CommonUtils.debounce<String>(100) { id ->
            if (id.isNotEmpty()) closeOtherItems(id)
        }
    }

    // The list and its size drive the header count, the card's corner shape, the card divider and
    // whether the unblock-all row is added. Rows are keyed by user_id, or "" when it is null. The
    // last row gets no divider (index < lastIndex), and a tap passes the user's id to
    // onOpenConfirmed.
    val blockedUsers = model.blockedUsers
    val blockedCount = blockedUsers.size

    // Dialog states
    var showBlockUserPicker by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            HaloTopBar(
                title = LanguageUtils.getUiString(com.im.halochat.R.string.a_blocked_users),
                onLeftClick = { nav.popBackStack() }
            )
        },
        containerColor = theme.background
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .nestedScroll(nestedScrollConnection),
            state = lazyListState
        ) {
            // Header
            item {
                Spacer(modifier = Modifier.height(8.dp))
                // The count string is formatted with blockedCount, so an empty list shows a count
                // of 0 and not a hidden header.
                Text(
                    text = LanguageUtils.getUiString(com.im.halochat.R.string.a_blocked_users_count, blockedCount),
                    color = theme.fontT3,
                    fontSize = 13.sp.scale,
                    fontWeight = FontWeight.W500,
                    modifier = Modifier.padding(horizontal = 20.dp)
                )
                Spacer(modifier = Modifier.height(8.dp))
            }

            // "Add Blocked User" card
            item {
                // With no users the card is rounded on all four corners. With users, only the top
                // corners are rounded, so the card joins the unrounded user rows below it.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .clip(if (blockedUsers.isEmpty()) RoundedCornerShape(26.dp.roundedScale) else RoundedCornerShape(topStart = 26.dp.roundedScale, topEnd = 26.dp.roundedScale))
                        .background(theme.white)
                ) {
                    // Tapping only sets the flag. The picker itself is composed at the end of
                    // BlockedUsersScreen, outside the Scaffold.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { showBlockUserPicker = true }
                            .padding(horizontal = 16.dp.scale, vertical = 14.dp.scale),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(com.im.halochat.R.drawable.ic_block_add_red),
                            contentDescription = "",
                            modifier = Modifier.size(40.dp.scale)
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(
                            text = LanguageUtils.getUiString(com.im.halochat.R.string.a_add_blocked_user),
                            color = Color(0xFFFF3B30),
                            fontSize = 15.sp.scale,
                            fontWeight = FontWeight.W600
                        )
                    }
                    // The divider separates the card from the first user row and uses the same 68
                    // start inset as the row dividers.
                    if (blockedUsers.isNotEmpty()) {
                        HorizontalDivider(
                            modifier = Modifier.padding(start = 68.dp.scale, end = 16.dp.scale),
                            color = theme.chatDivider,
                            thickness = 0.5.dp
                        )
                    }
                }
            }

            // Blocked user items
            itemsIndexed(
                items = blockedUsers,
                key = { _, user -> user.user_id ?: "" }
            ) { index, user ->
                BlockedUserItemView(
                    user = user,
                    showDivider = index < blockedUsers.lastIndex,
                    onClick = { onOpenConfirmed(user.user_id ?: "") }
                )
            }

            // Footer text
            item {
                // The footer is added for every list size, including an empty one.
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = LanguageUtils.getUiString(com.im.halochat.R.string.a_blocked_users_desc),
                    color = theme.fontT3,
                    fontSize = 12.sp.scale,
                    modifier = Modifier.padding(horizontal = 20.dp)
                )
                Spacer(modifier = Modifier.height(20.dp))
            }

            // Unblock All button
            if (blockedCount > 0) {
                // This item is only emitted when blockedCount > 0, so with an empty list the
                // footer is the last item.
                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .clip(RoundedCornerShape(26.dp.roundedScale))
                            .background(theme.white)
                            .clickable {
                                // HaloBottomDialog is shown through a FragmentManager. If the
                                // context is not a FragmentActivity, the tap returns without
                                // showing anything.
                                val activity = context as? FragmentActivity ?: return@clickable
                                // The content lambda receives dismiss. onUnblock calls dismiss
                                // before unblockAllUsers, so the sheet closes first, and the empty
                                // onSuccess leaves any list update to the model. Cancel only
                                // dismisses.
                                HaloBottomDialog(
                                    cornerRadius = 34,
                                ) { dismiss ->
                                    UnblockAllBottomContent(
                                        onDismissRequest = dismiss,
                                        onUnblock = {
                                            dismiss()
                                            model.unblockAllUsers(onSuccess = {})
                                        }
                                    )
                                }.show(activity.supportFragmentManager, "UnblockAllDialog")
                            }
                            .padding(horizontal = 16.dp.scale, vertical = 14.dp.scale),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        HaloImageView(
                            source = ImageSource.DrawableRes(com.im.halochat.R.drawable.ic_block_users),
                            modifier = Modifier.size(40.dp.scale)
                        )
                        Spacer(modifier = Modifier.width(12.dp))
                        Text(
                            text = LanguageUtils.getUiString(com.im.halochat.R.string.a_unblock_all_users),
                            color = theme.fontT1,
                            fontSize = 16.sp.scale,
                            fontWeight = FontWeight.W600
                        )
                    }
                    // This spacer sits inside the same item as the row, so the bottom gap appears
                    // only when the row does.
                    Spacer(modifier = Modifier.height(20.dp))
                }
            }
        }
    }

    // Block user selection dialog
    if (showBlockUserPicker) {
        // Both callbacks clear the flag, so the picker closes on any choice. A member with an
        // empty userId closes the picker without calling blockUser.
        BlockUserSelectDialog(
            onDismiss = { showBlockUserPicker = false },
            onSelect = { member ->
                showBlockUserPicker = false
                if (member.userId.isNotEmpty()) {
                    model.blockUser(member.userId)
                }
            }
        )
    }
}

@Composable
fun BlockedUserItemView(
    user: UserInfoBean,
    showDivider: Boolean,
    onClick: () -> Unit
) {
    val theme = LocalTheme.current
    // The display name is computed once per composition and used both as the title and as the name
    // passed to the avatar.
    val displayName = UserUtils.getDisPlayName(user)

    // The clickable sits on the outer Column, so taps on the divider area also count as a tap on
    // the row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(theme.white)
            .clickable { onClick() }
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp.scale, vertical = 10.dp.scale),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Null avatar and avatar_color are replaced with "" before being handed to
            // ImageSource.Avatar; state is passed through as is.
            HaloImageView(
                source = ImageSource.Avatar(
                    avatar = user.avatar ?: "",
                    avatarColor = user.avatar_color ?: "",
                    name = displayName,
                    state = user.state
                ),
                modifier = Modifier.size(40.dp.scale)
            )
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) lets the text column take the width left after the avatar and spacer, so
            // long names are cut with an ellipsis on one line.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = displayName,
                    color = theme.fontT1,
                    fontSize = 16.sp.scale,
                    fontWeight = FontWeight.W600,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The handle line appears only when username is neither null nor empty, and it is
                // shown with an "@" prefix. Without it the row holds just the display name.
                if (!user.username.isNullOrEmpty()) {
                    Text(
                        text = "@${user.username}",
                        color = theme.fontT3,
                        fontSize = 13.sp.scale,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
        // The caller turns this off for the last row, so there is no divider between the last user
        // and the footer.
        if (showDivider) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 68.dp.scale, end = 16.dp),
                color = theme.chatDivider,
                thickness = 0.5.dp
            )
        }
    }
}

/**
 * Draws the body of the unblock-all confirmation sheet and only reports taps: confirm goes to
 * onUnblock, cancel goes to onDismissRequest. It never closes itself, so the caller's onUnblock
 * must dismiss, as the screen's handler does.
 */
@Composable
fun UnblockAllBottomContent(
    onDismissRequest: () -> Unit,
    onUnblock: () -> Unit
) {
    val theme = LocalTheme.current
    // The outer Box adds 14 side and 16 bottom padding and aligns the panel to the bottom center
    // of the space the sheet provides.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .padding(bottom = 16.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The panel uses a 34 corner radius, the same number the screen passes as cornerRadius to
        // HaloBottomDialog.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFF5F5F5), RoundedCornerShape(34.dp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(20.dp.scale))
            Text(
                text = LanguageUtils.getUiString(com.im.halochat.R.string.a_unblock_all_users),
                color = theme.fontT1,
                fontSize = 18.sp.scale,
                fontWeight = FontWeight.W700
            )
            Spacer(modifier = Modifier.height(8.dp.scale))
            Text(
                text = LanguageUtils.getUiString(com.im.halochat.R.string.a_unblock_all_confirm),
                modifier = Modifier.padding(horizontal = 24.dp),
                color = theme.fontT5,
                fontSize = 13.sp.scale,
                fontWeight = FontWeight.W500
            )
            Spacer(modifier = Modifier.height(20.dp.scale))

            // The clickable comes before the padding, so the whole padded white pill reacts to a
            // tap.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(26.dp))
                    .clickable { onUnblock() }
                    .padding(vertical = 14.dp.scale),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = LanguageUtils.getUiString(com.im.halochat.R.string.a_unblock),
                    color = theme.fontT1,
                    fontSize = 17.sp.scale,
                    fontWeight = FontWeight.W600
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Cancel is built the same way as the confirm pill but only calls onDismissRequest and
            // never touches the model.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(26.dp))
                    .clickable { onDismissRequest() }
                    .padding(vertical = 14.dp.scale),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = LanguageUtils.getUiString(com.im.halochat.R.string.a_cancel),
                    color = theme.fontT1,
                    fontSize = 17.sp.scale,
                    fontWeight = FontWeight.W600
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
