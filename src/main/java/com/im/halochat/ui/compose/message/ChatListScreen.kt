/*
 * Draws the home chat list: a top bar with the user's avatar, a connection-aware title and an add
 * button, then a search entry and one swipeable, long-pressable row per session. ChatListScreen
 * reads sessions and connection state from ChatListViewModel. It keeps two pieces of local state:
 * the session awaiting the delete dialog and the session whose long-press menu is open. Row
 * callbacks set them, and the dialog and menu call back into the view model. ChatItemView builds
 * each row's preview, time and unread badge from the Session and any draft. ChatItemMenu closes
 * itself and then turns each choice into a view-model call.
 */
package com.im.halochat.ui.compose.message

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import coil3.compose.AsyncImage
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.chat.ChatPayloadAnalysisHelper
import com.im.halochat.ui.compose.common.noRippleClickable
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.compositionLocal.LocalUserViewModel
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.viewmodel.ChatListViewModel
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.widget.DeleteChatBottomDialog
import com.im.halochat.ui.compose.widget.SwipeToMenuView
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.Tools
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 首页第 0 个标签：会话列表。
 * 左上头像打开侧边栏，右上 + 弹出菜单；搜索入口；会话左滑删除、长按菜单（置顶、免打扰、已读/未读、隐藏、删除）。
 * reconnectFlow：再次点击底部“消息”标签时发出，立即重连并回到顶部。
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
@Composable
fun ChatListScreen(
    onOpenDrawer: () -> Unit,
    onAvatarClick: () -> Unit,
    reconnectFlow: MutableSharedFlow<Unit>,
    vm: ChatListViewModel = hiltViewModel(),
) {
    val navController = LocalNavController.current
    val userViewModel = LocalUserViewModel.current
    val user by userViewModel.user.collectAsState()
    val context = LocalContext.current
    // One list state is shared by the reconnect collector and both helpers below, so they all act
    // on the same scroll position.
    val scrollState = rememberLazyListState()

    // animateScrollToItem suspends until the animation ends, so the reconnect request waits for
    // the scroll to finish. Collection lasts while the screen is composed and restarts if a
    // different flow instance is passed.
    LaunchedEffect(reconnectFlow) {
        reconnectFlow.collect {
            scrollState.animateScrollToItem(0)
            AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.reconnectWebsocketNow()
        }
    }
    // Both helpers run for the screen's lifetime and restart only if the view model or list state
    // instance changes.
    LaunchedEffect(vm) { observeScrollToBottom(vm, scrollState) }
    LaunchedEffect(scrollState) { watchScrollInProgress(scrollState, vm, context) }

    // Each slot holds at most one session, so at most one delete dialog and one menu exist at a
    // time. Both reset to null if the screen leaves composition.
    var itemToDelete by remember { mutableStateOf<Session?>(null) }
    var menuSession by remember { mutableStateOf<Session?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalTheme.current.white)
            .statusBarsPadding()
    ) {
        // 顶部栏
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(scale(52.dp))
                .padding(horizontal = scale(12.dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // user?.avatar may be null. Taps go through TitleViewOpenDrawerIfReady, which receives
            // the view model and onAvatarClick.
            AsyncImage(
                model = user?.avatar,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(scale(32.dp))
                    .clip(CircleShape)
                    .background(LocalTheme.current.background)
                    .noRippleClickable(TitleViewOpenDrawerIfReady(vm, onAvatarClick))
            )
            // The title shows an ellipsis instead of the chats label while vm.isConnected is
            // false.
            Text(
                text = if (vm.isConnected) LanguageUtils.getUiString(R.string.a_chats) else "…",
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = scale(12.dp)),
                color = LocalTheme.current.fontT1,
                fontSize = scale(18.sp),
                fontWeight = FontWeight.Bold,
            )
            // TitleViewAddIcon(vm) returns a composable lambda, which is invoked right away to
            // draw the icon inside this clickable box.
            Box(modifier = Modifier.noRippleClickable(TitleViewShowPop(vm))) {
                TitleViewAddIcon(vm)()
            }
        }

        // The search row is item 0, which is why animateScrollToItem(0) brings the search entry
        // back into view.
        LazyColumn(state = scrollState, modifier = Modifier.fillMaxSize()) {
            // 第 0 项：搜索入口
            item(key = "search") {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = scale(16.dp), vertical = scale(8.dp))
                        .clip(RoundedCornerShape(scale(18.dp)))
                        .background(LocalTheme.current.background)
                        .noRippleClickable { navController.push(Destinations.GlobalSearchScreen.route) }
                        .padding(scale(8.dp)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(R.drawable.icon_search),
                        contentDescription = null,
                        modifier = Modifier.size(scale(18.dp))
                    )
                    Spacer(Modifier.width(scale(6.dp)))
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_search),
                        color = LocalTheme.current.fontT5,
                        fontSize = scale(14.sp)
                    )
                }
            }
            // LazyColumn needs unique keys, so each listed session must have a distinct chat_id; a
            // null chat_id is keyed as an empty string.
            items(vm.items, key = { it.chat_id ?: "" }) { session ->
                SwipeToMenuView(
                    id = session.chat_id ?: "",
                    onDelete = { itemToDelete = session },
                    content = {
                        Box {
                            // A tap opens the chat through OpenChatAction. A long press stores
                            // this session in menuSession, which expands its menu.
                            ChatItemView(
                                vm,
                                session,
                                modifier = Modifier.combinedClickable(
                                    onClick = OpenChatAction(session, navController),
                                    onLongClick = { menuSession = session }
                                )
                            )
                            // Every row composes its own menu, but only the row whose chat_id
                            // equals menuSession's chat_id is expanded.
                            ChatItemMenu(
                                vm = vm,
                                session = session,
                                expanded = menuSession?.chat_id == session.chat_id,
                                onDismiss = { menuSession = null },
                                onDelete = { itemToDelete = session },
                            )
                        }
                    },
                )
            }
        }
    }

    // Both swipe-delete and the menu's delete item lead here. Confirming clears itItemToDelete
    // before hiding the session, and the dialog's flag decides whether the history is also
    // deleted; dismissing only clears the slot.
    itemToDelete?.let { session ->
        DeleteChatBottomDialog(
            session = session,
            onDismissRequest = { itemToDelete = null },
            onDelete = { alsoDeleteHistory ->
                itemToDelete = null
                vm.hideSession(session, alsoDeleteHistory)
            }
        )
    }
}

/**
 * 会话行：头像、名称、最后一条消息或草稿、时间、未读数、置顶与免打扰标记
 */
@Composable
fun ChatItemView(vm: ChatListViewModel, session: Session, index: Int = 0, modifier: Modifier = Modifier) {
    val theme = LocalTheme.current
    // The draft is looked up by chat_id on every recomposition of the row.
    val draft = vm.getDraft(session.chat_id)
    val isGroup = SessionUtils.isGroup(session)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(scale(74.dp))
            .background(if (session.isPinnedTop()) theme.background else theme.white)
            .padding(horizontal = scale(16.dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(scale(50.dp))
                .clip(CircleShape)
                .background(theme.background),
            contentAlignment = Alignment.Center
        ) {
            // The first character of the chat name is drawn first and the avatar image is layered
            // over it when the session has one. The letter therefore shows wherever the image
            // draws nothing.
            val name = SessionUtils.getChatName(session)
            Text(text = name.take(1), color = theme.fontT1, fontSize = scale(18.sp))
            if (!session.avatar.isNullOrEmpty()) {
                AsyncImage(
                    model = session.avatar,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
        Spacer(Modifier.width(scale(12.dp)))
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Center) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = SessionUtils.getChatName(session),
                    modifier = Modifier.weight(1f),
                    color = theme.fontT1,
                    fontSize = scale(16.sp),
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The row time is the latest of the last message's time, the session update time
                // and the draft time. For example, a draft saved after the last message shows the
                // draft time. When all three are 0, no time is drawn.
                val time = maxOf(session.last_message?.update_at ?: 0L, session.update_at, session.draft_time)
                if (time > 0) {
                    Text(
                        text = Tools.formatTimestamp(time),
                        color = theme.fontT5,
                        fontSize = scale(12.sp)
                    )
                }
            }
            Spacer(Modifier.height(scale(4.dp)))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A draft with content replaces the last-message preview and is coloured fontRed.
                // Otherwise the last payload is parsed, or an empty payload is used when there is
                // no last message.
                val preview = if (draft != null && draft.hasContent()) {
                    draft.text
                } else {
                    ChatPayloadAnalysisHelper.analysisPayload(session.last_message?.payload ?: "", isGroup).toString()
                }
                Text(
                    text = preview,
                    modifier = Modifier.weight(1f),
                    color = if (draft != null && draft.hasContent()) theme.fontRed else theme.fontT5,
                    fontSize = scale(14.sp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The mute and pin icons are drawn independently, so a session can show both.
                if (session.isMute()) {
                    Image(
                        painter = painterResource(R.drawable.ic_notify_mute),
                        contentDescription = null,
                        modifier = Modifier.size(scale(14.dp))
                    )
                }
                if (session.isPinnedTop()) {
                    Image(
                        painter = painterResource(R.drawable.ic_group_pin_top),
                        contentDescription = null,
                        modifier = Modifier.size(scale(14.dp))
                    )
                }
                // The badge shows when there are unread messages or the session is marked unread.
                // Muted sessions get a fontT5 background instead of terminateRed.
                if (session.unread_count > 0 || session.isUnreadMarked()) {
                    Box(
                        modifier = Modifier
                            .padding(start = scale(4.dp))
                            .clip(CircleShape)
                            .background(if (session.isMute()) theme.fontT5 else theme.terminateRed)
                            .padding(horizontal = scale(6.dp), vertical = scale(1.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = when {
                                // Counts above 99 are capped, so 150 shows as "99+". A session
                                // that is only marked unread, with a count of 0, gets a badge with
                                // empty text.
                                session.unread_count > 99 -> "99+"
                                session.unread_count > 0 -> session.unread_count.toString()
                                else -> ""
                            },
                            color = theme.white,
                            fontSize = scale(11.sp)
                        )
                    }
                }
            }
        }
    }
}

/**
 * 长按菜单
 */
@Composable
private fun ChatItemMenu(
    vm: ChatListViewModel,
    session: Session,
    expanded: Boolean,
    onDismiss: () -> Unit,
    onDelete: () -> Unit,
) {
    // Each item calls onDismiss before its action, so the menu closes whichever choice is made.
    // Every label and toggle is read from the session at composition time.
    DropdownMenu(expanded = expanded, onDismissRequest = onDismiss) {
        val pinned = session.isPinnedTop()
        // Pin sends the opposite of the current pinned state.
        DropdownMenuItem(
            text = { Text(if (pinned) "Unpin" else "Pin") },
            leadingIcon = { Image(painterResource(R.drawable.ic_group_pin_top), null, Modifier.size(scale(20.dp))) },
            onClick = { onDismiss(); vm.setPinned(session, !pinned) }
        )
        // Mute also sends the opposite of the current state, and its icon switches to the unmute
        // image when the session is muted.
        val muted = session.isMute()
        DropdownMenuItem(
            text = { Text(if (muted) "Unmute" else LanguageUtils.getUiString(R.string.a_mute)) },
            leadingIcon = {
                Image(
                    painterResource(if (muted) R.drawable.ic_notify_unmute else R.drawable.ic_notify_mute),
                    null,
                    Modifier.size(scale(20.dp))
                )
            },
            onClick = { onDismiss(); vm.setMuted(session, !muted) }
        )
        // Uses the same unread test as the row badge. setRead receives that current flag, so a
        // session that counts as unread is passed true.
        val unread = session.unread_count > 0 || session.isUnreadMarked()
        DropdownMenuItem(
            text = { Text(LanguageUtils.getUiString(if (unread) R.string.a_read_title else R.string.a_unread_title, "")) },
            leadingIcon = {
                Image(
                    painterResource(if (unread) R.drawable.ic_chat_readed else R.drawable.ic_unread),
                    null,
                    Modifier.size(scale(20.dp))
                )
            },
            onClick = { onDismiss(); vm.setRead(session, unread) }
        )
        // Hide calls hideSession with false, the same call the delete dialog makes when history is
        // kept.
        DropdownMenuItem(
            text = { Text("Hide") },
            leadingIcon = { Image(painterResource(R.drawable.icon_hide_eyes), null, Modifier.size(scale(20.dp))) },
            onClick = { onDismiss(); vm.hideSession(session, false) }
        )
        // Delete does not act by itself: it hands the session to the parent, which opens
        // DeleteChatBottomDialog.
        DropdownMenuItem(
            text = { Text(LanguageUtils.getUiString(R.string.a_delete_chat)) },
            leadingIcon = { Image(painterResource(R.drawable.ic_delete_chat), null, Modifier.size(scale(20.dp))) },
            onClick = { onDismiss(); onDelete() }
        )
    }
}
