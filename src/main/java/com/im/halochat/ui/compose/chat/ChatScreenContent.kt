/*
 * The chat body shared by the chat screens, driven by a BaseChatViewModel. It stacks a title row
 * (or a selection bar in multi-select mode), a reversed message list, and then the input bar, the
 * voice panel or a forward button. One effect turns the view model's scroll events into list
 * scrolls. Another marks incoming messages read as they become visible. Taps open media, file or
 * history screens, or toggle selection. Forwarding passes the selection to a chat-picker dialog
 * and then navigates to the chosen chat. The selection, select mode and dialog flags live in
 * remember, so they last only as long as this composition.
 */
package com.im.halochat.ui.compose.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.appcompat.app.AppCompatActivity
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.dialog.showBottomSheetDialog
import com.im.halochat.utils.MsgUtils
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.im.halochat.ui.compose.chat.dialog.ForwardChatList
import com.im.halochat.ui.compose.chat.dialog.viewmodel.MessageForwardViewModel
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.sdk.MessageItemType
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.chat.chatWidgets.UserInput
import com.im.halochat.ui.compose.chat.chatWidgets.VoiceRecordPanel
import com.im.halochat.ui.compose.chat.chatWidgets.msg.Message
import com.im.halochat.ui.compose.chat.viewmodel.BaseChatViewModel
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.utils.DateUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils

/**
 * The body both chat screens share: a top bar with [title], the message list (newest at the
 * bottom) and the input bar, which sends through [vm]. [onTitleClick] opens the chat's settings.
 */
@Composable
internal fun ChatScreenContent(
    vm: BaseChatViewModel,
    title: String,
    subtitle: String,
    isGroup: Boolean,
    groupStatus: Int = 1,
    onTitleClick: () -> Unit,
) {
    val navController = LocalNavController.current
    val context = LocalContext.current
    val theme = LocalTheme.current
    // Without a session the function returns before anything is remembered or drawn. The screen
    // stays empty until vm.sessionBean is set and a recomposition follows.
    val session = vm.sessionBean ?: return
    val listState = rememberLazyListState()
    val highlightIndex = remember { mutableStateOf<Int?>(null) }
    // Multi-select: the picked messages, and the chat picker they are forwarded through.
    val selected = remember { mutableStateListOf<MessageItemBean>() }
    var selectMode by remember { mutableStateOf(false) }
    var forwarding by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Keyed on vm, so a new view model restarts the collection. A positive index jumps to that
    // item. -1 animates to the newest item only when the list is already within one row of the
    // bottom, so a user at firstVisibleItemIndex 5 is not pulled down. 0 or any other value jumps
    // straight to the bottom.
    LaunchedEffect(vm) {
        vm.scrollToBottomEvent.collect { index ->
            when {
                index > 0 -> listState.scrollToItem(index).also {
                    // needFlag is cleared after one use, so only the scroll it was set for records
                    // a highlight index.
                    if (vm.needFlag) {
                        highlightIndex.value = index
                        vm.needFlag = false
                    }
                }
                index == -1 -> if (listState.firstVisibleItemIndex <= 1) listState.animateScrollToItem(0)
                else -> listState.scrollToItem(0)
            }
        }
    }
    // Messages that come into view are marked read once.
    LaunchedEffect(listState, session.chat_id) {
        // Emits the visible row indices whenever they change. Rows are laid out from vm.messages
        // in order, so a row index is also an index into that list.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.map { it.index } }
            .collect { visible ->
                val me = HaloUtils.getUserId()
                // Keeps only messages from other users that have no read time yet and already have
                // a server message_id. Rows past the end of the list are skipped by getOrNull.
                val unread = visible.mapNotNull { vm.messages.getOrNull(it) }
                    .filter { it.owner_id != me && it.read_at == 0L && !it.message_id.isNullOrEmpty() }
                if (unread.isNotEmpty()) {
                    // read_at is stamped locally before setRead is called. The next emission for
                    // the same rows filters them out, so scrolling does not send the same ids
                    // again.
                    unread.forEach { it.read_at = System.currentTimeMillis() }
                    // A null chat_id or message_id is sent as an empty string.
                    vm.setRead(session.chat_id ?: "", unread.map { it.message_id ?: "" })
                }
            }
    }

    Box(Modifier.fillMaxSize().background(theme.background)) {
        // The background picture is stretched to fill the whole box, ignoring its aspect ratio,
        // and is drawn under the column.
        Image(
            painter = painterResource(R.mipmap.ic_chat_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        // imePadding on the column lifts the input bar above the keyboard while the list shrinks.
        Column(Modifier.fillMaxSize().imePadding()) {
            // In select mode the selection bar replaces the title row. Back leaves select mode and
            // empties the selection, while clear only empties it.
            if (selectMode) ChatSelectTopBar(
                onBackClick = { selectMode = false; selected.clear() },
                selectedNum = selected.size,
                onClearClick = { selected.clear() }
            ) else Row(
                Modifier
                    .fillMaxWidth()
                    .background(theme.background)
                    .statusBarsPadding()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // clickable comes before padding, so the whole 40dp square is the tap target and
                // the icon is inset 8dp.
                Image(
                    painter = painterResource(R.drawable.ic_back),
                    contentDescription = "back",
                    modifier = Modifier
                        .size(40.dp)
                        .clickable { navController.popBackStack() }
                        .padding(8.dp)
                )
                // weight(1f) makes the title column fill the row after the back button, so the
                // whole area opens the chat settings.
                Column(
                    Modifier
                        .weight(1f)
                        .clickable { onTitleClick() }
                        .padding(horizontal = 8.dp)
                ) {
                    Text(
                        title, color = theme.fontColor, fontSize = 17.sp, fontWeight = FontWeight.Bold,
                        maxLines = 1, overflow = TextOverflow.Ellipsis
                    )
                    // An empty subtitle drops the second line entirely.
                    if (subtitle.isNotEmpty()) {
                        Text(subtitle, color = theme.fontColor.copy(alpha = 0.6f), fontSize = 12.sp, maxLines = 1)
                    }
                }
            }
            TopStatusView(vm)
            ThanosEffectCollector(vm, rememberThanosEffectState())
            // reverseLayout puts item 0 at the bottom. The newest message is therefore index 0,
            // and index + 1 is the message drawn above the current one.
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                state = listState,
                reverseLayout = true
            ) {
                // keyed by the message alone: a new one at the bottom leaves the other rows (and an open menu) as they are
                itemsIndexed(vm.messages, key = { index, msg -> msg.cli_msg_id ?: index }) { index, msg ->
                    val older = vm.messages.getOrNull(index + 1)
                    // The date header appears when there is no message above or the one above is
                    // from another day. For example, the topmost loaded message always gets one.
                    val showDate = older == null || !DateUtils.isSameDay(msg.created_at, older.created_at)
                    // The replied-to message is looked up only among the loaded messages. It is
                    // recomputed when the link id or the list size changes, and it stays null
                    // until that message is loaded.
                    val replyMsg = remember(msg.link_msg_id, vm.messages.size) {
                        msg.link_msg_id?.takeIf { it.isNotEmpty() }?.let { link -> vm.messages.firstOrNull { it.message_id == link } }
                    }
                    // For delete, item 0 deletes for me. Item 1, offered only when
                    // MsgUtils.isCanDeleteEveryOne allows, deletes for everyone. Forward and
                    // select both restart the selection with just this message. Reply and edit
                    // call the setter the input bar registered on vm, or else store the message in
                    // vm state.
                    Message(
                        me = session,
                        isStarVisible = false,
                        onClickAction = { m, fileId ->
                            if (selectMode) {
                                // Selection is matched by cli_msg_id, so a tap toggles the
                                // message: it is added when absent and every copy is removed when
                                // present.
                                if (selected.none { it.cli_msg_id == m.cli_msg_id }) selected.add(m)
                                else selected.removeAll { it.cli_msg_id == m.cli_msg_id }
                            } else when (m.payload_type) {
                                // Media messages open the photo viewer with the image list from
                                // vm.getImageMsg, and fileId picks the item within the message.
                                MessageItemType.PICTURE, MessageItemType.VIDEO, MessageItemType.MIX ->
                                    navController.pushWithObjects(
                                        Destinations.ViewMsgPhotoScreen.route,
                                        vm.buildPhotoViewerNavArgs(m, fileId, vm.getImageMsg(vm.messages, false))
                                    )
                                MessageItemType.OTHER -> vm.openFile(m, context)
                                // Payload types not listed in this when do nothing on tap outside
                                // select mode.
                                MessageItemType.HISTORY -> navController.pushWithObjects(
                                    Destinations.ChatHistoryScreen.route,
                                    mapOf("key_session" to session, "KEY_MSG" to m),
                                    false,
                                )
                            }
                        },
                        onReWriteMessage = { },
                        onDelete = { m ->
                            // As the photo viewer asks: for me, and for everyone where MsgUtils allows it.
                            showBottomSheetDialog(
                                context as AppCompatActivity,
                                itemSize = if (MsgUtils.isCanDeleteEveryOne(m)) 2 else 1,
                                getTitleStr = { LanguageUtils.getUiString(R.string.a_delete_msg_dialog_title) },
                                getItemText = { LanguageUtils.getUiString(if (it == 0) R.string.a_del_me else R.string.chat_deleteMessagesForEveryone) },
                                getItemTextClick = { vm.deleteMessage(m.cli_msg_id, it == 1) }
                            )
                        },
                        onForward = { m -> selected.clear(); selected.add(m); forwarding = true },
                        onSelect = { m -> selectMode = true; selected.clear(); selected.add(m) },
                        onReply = { m -> vm.showRePlayFunc?.invoke(m) ?: run { vm.showReplyState = m } },
                        onEdit = { m, _ -> vm.showEditFunc?.invoke(m) ?: run { vm.showEditState = m } },
                        onResendMultipleMessages = { },
                        onPinMessage = { },
                        onTranslate = { },
                        onCopy = { text -> copyText(context, text) },
                        onReaction = { m, emojiId, add -> vm.react(m, emojiId, add) },
                        msgBean = msg,
                        hasPermissionPinMsg = false,
                        isReadOnly = false,
                        position = index,
                        highlightText = null,
                        replyMsg = replyMsg,
                        quoteMsg = null,
                        isHistory = false,
                        isGoldMember = false,
                        isSelectMode = selectMode,
                        showIntervalDate = showDate,
                        isShowTime = false,
                        sourceChatid = session.chat_id ?: "",
                        isChatloading = vm.loading.value,
                        onMsgUpdate = { }
                    )
                }
            }
            // The forward button stays disabled while nothing is selected.
            if (selectMode) {
                Image(
                    painter = painterResource(R.drawable.ic_forward),
                    contentDescription = "forward",
                    modifier = Modifier
                        .navigationBarsPadding()
                        .padding(16.dp)
                        .size(32.dp)
                        .clickable(enabled = selected.isNotEmpty()) { forwarding = true }
                )
            } else if (vm.isVoiceRecording) {
                // The voice panel replaces the input bar while recording. Delete discards the
                // recording and send sends it.
                VoiceRecordPanel(
                    vm = vm,
                    onDelete = { vm.cancelVoiceRecording() },
                    onSend = { vm.sendVoiceRecording() }
                )
            } else {
                Box(Modifier.navigationBarsPadding()) {
                    // When vm.forwardMessages is not empty, send forwards those messages with the
                    // typed text instead of sending a text message. The reply and edit setters are
                    // handed to vm here, and the message menus call them.
                    UserInput(
                        isGroup = isGroup,
                        inputStatus = vm.inputStatus,
                        groupStatus = groupStatus,
                        chat_id = session.chat_id ?: "",
                        onMessageSent = { text, entities, reply, edit ->
                            if (vm.forwardMessages.isNotEmpty()) {
                                // Entities, reply and edit are not passed on this path, only the
                                // plain text.
                                vm.sendForwardMessages(text.text)
                            } else {
                                vm.sendText(text.text, entities, reply, edit)
                            }
                        },
                        onSendImage = { uris ->
                            navController.pushWithObjects(
                                Destinations.SendPhotoScreen.route,
                                mapOf("key_photo_uri_array" to uris, "key_session" to session)
                            )
                        },
                        onFontScaleClick = { },
                        onSendFile = { uris -> vm.sendFiles(uris) },
                        onSelectSticker = { sticker ->
                            vm.addMessage(session.chat_id ?: "", MessageItemBean(
                                payload = GsonTools.toJson(sticker),
                                payload_type = MessageItemType.STICKER
                            ))
                        },
                        onClickChangeDestroy = { },
                        onProvideAtUser = { },
                        onProvideHide = { },
                        vm = vm,
                        onMicClick = { vm.startVoiceRecording() },
                        onRePlayClick = { setReply -> vm.showRePlayFunc = setReply },
                        onEditClick = { setEdit -> vm.showEditFunc = setEdit },
                        onEditCLear = { },
                    )
                }
            }
        }
        // The effect is keyed on forwardVm and leaves composition with the dialog. Reopening the
        // dialog therefore seeds the current selection and reloads the chat list again.
        if (forwarding) {
            val forwardVm: MessageForwardViewModel = viewModel()
            LaunchedEffect(forwardVm) {
                // Sorting by created_at keeps the forwarded messages in time order, whatever order
                // they were picked in.
                forwardVm.setForwardMessages(selected.sortedBy { it.created_at }, false)
                forwardVm.loadData()
            }
            // Dismissing only hides the dialog. The selection and select mode are kept, so the
            // user can adjust them and forward again.
            Dialog(onDismissRequest = { forwarding = false }) {
                Box(Modifier.fillMaxWidth().height(560.dp).background(theme.background, RoundedCornerShape(12.dp))) {
                    // Confirming closes the dialog, leaves select mode and clears the selection
                    // before the launched navigation to the target chat.
                    ForwardChatList(
                        forwardVm,
                        onCreateGroupClick = { _, _ -> },
                        onConfirmSingle = { target, messages, combine ->
                            forwarding = false
                            selectMode = false
                            selected.clear()
                            scope.launch { NavigateToChatLambda(navController, target, messages, combine).invoke(this) }
                        }
                    )
                }
            }
        }
    }
}

/**
 * Returns without copying if the clipboard service is not a ClipboardManager. The clip's label is
 * always "message".
 */
private fun copyText(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
    clipboard.setPrimaryClip(ClipData.newPlainText("message", text))
}
