/*
 * Renders one chat message row, top to bottom: an optional date divider, a bubble chosen by
 * payload_type, the emoji reactions with their counts, a delivered or read icon for the user's own
 * messages, and an optional time. parsePayload turns the JSON payload into the bean each branch
 * needs. A null, empty or unparsable payload gives null, and each branch then falls back to empty
 * text or zero sizes. A long press on any bubble sets menuOpen. The dropdown then shows either its
 * action items or, after "react", the emoji picker, and the reacting flag switches between the
 * two. Every action closes the menu and hands the message to a caller callback.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import com.im.halochat.sdk.im.StickerManager
import androidx.compose.runtime.produceState
import com.im.halochat.utils.UrlParser
import com.im.halochat.ui.compose.chat.chatWidgets.input.EmojiTable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.MessageItemType
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.MixMsgContent
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import com.im.halochat.utils.DateUtils
import com.im.halochat.utils.FloatWebManager
import com.im.halochat.ui.compose.chat.helper.ChatPayloadHelper
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextLayoutResult
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.SessionUtils

/**
 * The reified T lets the anonymous TypeToken capture the concrete type, so a generic bean keeps
 * its type when parsed. An empty payload skips parsing, and any exception thrown while parsing
 * also yields null, so a malformed payload is treated like a missing one.
 */
private inline fun <reified T> parsePayload(payload: String?): T? = try {
    if (payload.isNullOrEmpty()) null else JSONUtil.toBean<T>(payload, object : TypeToken<T>() {}.type)
} catch (e: Exception) {
    null
}

/**
 * One row of the message list: the date divider and the bubble of [msgBean], routed by its
 * payload type to the bubble composables of this package. A long press opens the message menu
 * (reply, edit, forward, copy, delete) unless [isReadOnly]; a tap goes to [onClickAction] with
 * the file id of the tapped media.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Message(
    me: Session,
    isStarVisible: Boolean,
    onClickAction: (MessageItemBean, String) -> Unit,
    onReWriteMessage: (MessageItemBean) -> Unit,
    onDelete: (MessageItemBean) -> Unit,
    onForward: (MessageItemBean) -> Unit,
    onReply: (MessageItemBean) -> Unit,
    onEdit: (MessageItemBean, String) -> Unit,
    onResendMultipleMessages: (MessageItemBean) -> Unit,
    onPinMessage: (MessageItemBean) -> Unit,
    onTranslate: (MessageItemBean) -> Unit,
    onCopy: (String) -> Unit,
    onReaction: (MessageItemBean, String, Boolean) -> Unit,
    msgBean: MessageItemBean,
    hasPermissionPinMsg: Boolean,
    isReadOnly: Boolean,
    position: Int,
    highlightText: String?,
    replyMsg: MessageItemBean?,
    quoteMsg: MessageItemBean?,
    isHistory: Boolean,
    isGoldMember: Boolean,
    isSelectMode: Boolean,
    showIntervalDate: Boolean,
    isShowTime: Boolean,
    sourceChatid: String,
    isChatloading: Boolean,
    onMsgUpdate: (MessageItemBean) -> Unit,
    onSelect: (MessageItemBean) -> Unit = {},
) {
    val theme = LocalTheme.current
    val navController = LocalNavController.current
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Compares the message owner with the signed-in user. This decides alignment, bubble colour,
    // whether the edit item is shown, and whether the read icon is shown.
    val isUserMe = msgBean.owner_id == HaloUtils.getUserId()
    val isGroup = SessionUtils.isGroup(me.chat_id)
    // Both menu flags are keyed on cli_msg_id, so a row composed with a different message starts
    // with the menu closed and the picker hidden.
    var menuOpen by remember(msgBean.cli_msg_id) { mutableStateOf(false) }
    var reacting by remember(msgBean.cli_msg_id) { mutableStateOf(false) }
    // Parsed once per payload string. Besides text bubbles, it feeds the link preview, the edit
    // and copy items and the fallback text. The copy item depends only on this parse succeeding,
    // not on payload_type.
    val textPayload = remember(msgBean.payload) { parsePayload<PayLoadBean>(msgBean.payload) }
    // All bubbles share this handler, so the menu never opens in read-only or select mode.
    val longPress: () -> Unit = { if (!isReadOnly && !isSelectMode) menuOpen = true }

    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)) {
        if (showIntervalDate) {
            Text(
                DateUtils.formatMessageTimeDivider(msgBean.created_at),
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(vertical = 6.dp),
                color = theme.fontColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.W600
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (isUserMe) Arrangement.End else Arrangement.Start
        ) {
            Box {
                // Modifier order matters. The background comes before the padding, so the padding
                // sits inside the rounded colour. The click handler also comes before the padding,
                // so taps on the padding count too. A plain tap reports an empty file id.
                val bubble = Modifier
                    .widthIn(max = 300.dp)
                    .background(
                        if (isUserMe) theme.zise.copy(alpha = 0.9f) else Color.White,
                        RoundedCornerShape(16.dp)
                    )
                    .combinedClickable(onLongClick = longPress) { onClickAction(msgBean, "") }
                    .padding(horizontal = 12.dp, vertical = 8.dp)
                // Only TEXT, PICTURE, VIDEO, MIX, OTHER and AUDIO get their own layout. Every
                // other type shows its text content, or a generic label when the content is empty.
                when (msgBean.payload_type) {
                    MessageItemType.TEXT -> Column(bubble) {
                        // The replied-to message is shown as at most two lines of its text. Its
                        // text is empty when the reply's payload does not parse.
                        replyMsg?.let { reply ->
                            Text(
                                parsePayload<PayLoadBean>(reply.payload)?.content ?: "",
                                fontSize = 13.sp, maxLines = 2,
                                color = if (isUserMe) Color.White.copy(alpha = 0.8f) else theme.fontColor.copy(alpha = 0.6f)
                            )
                        }
                        // Only payload and edit are keys here, so a change of colour or of
                        // at_read_list alone keeps the earlier styled text and inline content.
                        val (annotated, inline) = remember(msgBean.payload, msgBean.edit) { ChatPayloadHelper.analysisPayload(msgBean, if (isUserMe) Color.White else theme.zise, isUserMe, msgBean.at_read_list) }
                        // Holds the latest layout of the text, filled in by onTextLayout below and
                        // passed to the tap handler.
                        val layout = remember { mutableStateOf<TextLayoutResult?>(null) }
                        val mentionLoading = remember { mutableStateOf(false) }
                        // pointerInput is keyed on the annotated text, so the tap handler restarts
                        // with the new text whenever it changes.
                        Text(
                            annotated,
                            modifier = Modifier.pointerInput(annotated, TextMessageTapHandler(longPress, false, layout, annotated, scope, navController, msgBean, mentionLoading, context, !isHistory)),
                            fontSize = 16.sp,
                            color = if (isUserMe) Color.White else theme.fontColor,
                            inlineContent = inline,
                            onTextLayout = { layout.value = it }
                        )
                        // The first link of the text shows its preview card.
                        val link = remember(textPayload?.content) {
                            // Only the first URL part is kept. For content with two links, the
                            // second never gets a card.
                            var first: String? = null
                            UrlParser.parsePart(textPayload?.content ?: "") { part, isUrl, _ -> if (isUrl && first == null) first = part }
                            first
                        }
                        // Loading restarts when the link changes. A null link leaves the card
                        // null, so no card is drawn for text without links.
                        val card by produceState<ShareCardData?>(null, link) {
                            value = link?.let { LinkPreviewParser.getLinkPreviewAsync(it, false, msgBean.chat_id) }
                        }
                        // A card exists only when link was non-null, so the fallback to link for
                        // the web URL cannot be null here.
                        card?.let { ShareCard(it, null, isUserMe, isGroup, chatId = msgBean.chat_id, onUserClick = { scope.launch { navigateToShareCardUser(it, navController) } }, onWebClick = { FloatWebManager.jumpToWebScreen(navController, FloatWebManager.makeDappInfo(it.url ?: link!!, it.title ?: "")) }, onLongPress = longPress) }
                        // An edit value of 1 marks the message as edited and adds the small label.
                        if (msgBean.edit == 1) {
                            Text(LanguageUtils.getUiStringCommon(R.string.a_edited), fontSize = 11.sp, color = theme.fontColor.copy(alpha = 0.5f))
                        }
                    }

                    // Pictures and videos share one 200dp cell. Missing width or height becomes 0,
                    // and the tap reports the file id, or an empty string if the payload did not
                    // parse.
                    MessageItemType.PICTURE, MessageItemType.VIDEO -> {
                        val file = remember(msgBean.payload) { parsePayload<FileSendBean>(msgBean.payload) }
                        MsgImage(
                            modifier = Modifier
                                .size(200.dp)
                                .semantics { contentDescription = "photo" }
                                .combinedClickable(onLongClick = longPress) { onClickAction(msgBean, file?.file_id ?: "") },
                            fileId = file?.file_id,
                            width = (file?.width ?: 0).toFloat(),
                            height = (file?.height ?: 0).toFloat(),
                            msg = msgBean
                        )
                    }

                    // Sources without image content are dropped from the grid. For example, three
                    // sources with two images lay out two photos.
                    MessageItemType.MIX -> {
                        val mix = remember(msgBean.payload) { parsePayload<MixMsgContent>(msgBean.payload) }
                        Column(Modifier.widthIn(max = 300.dp)) {
                            val images = mix?.sources.orEmpty().mapNotNull { it.imageMsgContent }
                                .map { ImageInfo(it.file_id, it.width, it.height) }
                            MultiPhotoLayout(images, { info, modifier ->
                                MsgImage(
                                    modifier = modifier.combinedClickable(onLongClick = longPress) { onClickAction(msgBean, info.url) },
                                    fileId = info.url,
                                    width = info.width.toFloat(),
                                    height = info.height.toFloat(),
                                    msg = msgBean
                                )
                            })
                            // The caption reuses the bubble modifier, so tapping it reports an
                            // empty file id, unlike the photos above it.
                            mix?.text?.content?.takeIf { it.isNotEmpty() }?.let {
                                Text(it, modifier = bubble, fontSize = 16.sp, color = if (isUserMe) Color.White else theme.fontColor)
                            }
                        }
                    }

                    // Other files show only their name. If the payload fails to parse, the bubble
                    // is empty.
                    MessageItemType.OTHER -> Text(
                        parsePayload<FileSendBean>(msgBean.payload)?.name ?: "",
                        modifier = bubble, fontSize = 15.sp, color = if (isUserMe) Color.White else theme.fontColor
                    )

                    MessageItemType.AUDIO -> VoiceMessageBubble(
                        msg = msgBean,
                        isUserMe = isUserMe,
                        isGroup = isGroup,
                        notHistory = !isHistory,
                        onLongPress = longPress,
                        onResend = onResendMultipleMessages,
                        onClickMsg = { onClickAction(it, "") }
                    )

                    else -> Text(
                        textPayload?.content?.takeIf { it.isNotEmpty() } ?: LanguageUtils.getUiStringCommon(
                            if (msgBean.payload_type == MessageItemType.HISTORY) R.string.a_chat_history else R.string.a_message
                        ),
                        modifier = bubble,
                        fontSize = 15.sp,
                        color = if (isUserMe) Color.White else theme.fontColor
                    )
                }
                // Dismissing clears both flags, so the next long press shows the action items
                // rather than the picker.
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false; reacting = false }) {
                    // The reaction picker: the emoji grid in its popup form, a tap reacts with that emoji.
                    if (reacting) Box(Modifier.size(300.dp, 260.dp)) {
                        // The third argument is true when the current user has no log entry for
                        // this emoji. So picking an emoji the user already reacted with passes
                        // false, and picking a new one passes true.
                        EmojiTable(onTextAdded = {}, onTextDelete = {}, isPopup = true, onSelectSticker = {
                            menuOpen = false; reacting = false
                            onReaction(msgBean, it.id, msgBean.emoji_reaction.none { r -> r.emoji_id == it.id && r.reaction_log.any { l -> l.user_id == HaloUtils.getUserId() } })
                        })
                    } else MenuIconItem(R.drawable.ic_msg_reply_emoji_expand, "react") { reacting = true }
                    MenuIconItem(R.drawable.ic_reply, "reply") { menuOpen = false; onReply(msgBean) }
                    // Editing is offered only for the user's own text messages, pre-filled with
                    // the current content or an empty string.
                    if (isUserMe && msgBean.payload_type == MessageItemType.TEXT) {
                        MenuIconItem(R.drawable.ic_edit, "edit") { menuOpen = false; onEdit(msgBean, textPayload?.content ?: "") }
                    }
                    MenuIconItem(R.drawable.ic_forward, "forward") { menuOpen = false; onForward(msgBean) }
                    MenuIconItem(R.drawable.ic_msg_menu_select, "select") { menuOpen = false; onSelect(msgBean) }
                    // Uses the smart-cast textPayload, so copy passes the parsed content directly.
                    if (textPayload != null) {
                        MenuIconItem(R.drawable.ic_chat_copy, "copy") { menuOpen = false; onCopy(textPayload.content) }
                    }
                    MenuIconItem(R.drawable.ic_del, "delete") { menuOpen = false; onDelete(msgBean) }
                }
            }
        }
        // Each reaction shows its emoji followed by the number of log entries. For example, an
        // emoji with three users in reaction_log shows that emoji and 3.
        if (msgBean.emoji_reaction.isNotEmpty()) Row(
            Modifier.align(if (isUserMe) Alignment.End else Alignment.Start).padding(top = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            msgBean.emoji_reaction.forEach {
                Text("${StickerManager.hexSequenceToEmoji(it.emoji_id)} ${it.reaction_log.size}", fontSize = 13.sp, color = theme.fontColor)
            }
        }
        // The status icon appears only for the user's own messages outside history that already
        // carry a message_id.
        if (isUserMe && !isHistory && !msgBean.message_id.isNullOrEmpty()) {
            // 2: the peer (every member) has read it
            val read = msgBean.receipt_status == 2
            // Anything other than status 2 shows the delivered icon. A read message uses the group
            // icon in group chats and the single-chat icon otherwise.
            androidx.compose.foundation.Image(
                painter = androidx.compose.ui.res.painterResource(
                    if (!read) R.drawable.ic_chat_delivered else if (isGroup) R.drawable.ic_group_readed else R.drawable.ic_chat_readed
                ),
                contentDescription = if (read) "read" else "delivered",
                modifier = Modifier.align(Alignment.End).size(14.dp)
            )
        }
        // The time uses the same formatter as the divider and aligns to the bubble's side.
        if (isShowTime) {
            Text(
                DateUtils.formatMessageTimeDivider(msgBean.created_at),
                modifier = Modifier.align(if (isUserMe) Alignment.End else Alignment.Start).padding(top = 2.dp),
                color = theme.fontColor.copy(alpha = 0.5f),
                fontSize = 11.sp
            )
        }
    }
}

@Composable
private fun MenuIconItem(icon: Int, description: String, onClick: () -> Unit) {
    // A menu entry that shows only an icon. The description becomes its content description,
    // because there is no visible label.
    DropdownMenuItem(
        text = {
            androidx.compose.foundation.Image(
                painter = androidx.compose.ui.res.painterResource(icon),
                contentDescription = description,
                modifier = Modifier.size(24.dp)
            )
        },
        onClick = onClick
    )
}
