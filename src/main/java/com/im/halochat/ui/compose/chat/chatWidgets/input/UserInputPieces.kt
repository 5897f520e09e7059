/*
 * Builds the pieces of a chat input bar: a text field with a placeholder, a row of selector and
 * send or mic buttons, a panel under the bar for the open selector, and a strip above it for the
 * message being edited, forwarded or replied to. State is hoisted, so each composable takes
 * current values such as text, focus, selector and send-enabled, and reports changes only through
 * callbacks. The caller owns that state and feeds it back. The selector row asks for a new
 * InputSelector, which the caller passes to SelectorExpanded as currentSelector to choose what the
 * panel shows. The strip gets its text from a message's JSON payload through stripText.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.input

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.StickerItem
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.compose.chat.chatWidgets.InputSelector
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.utils.JSONUtil

/**
 * The text field of the input bar. Focus changes are reported through [onTextFieldFocused].
 */
@Composable
fun UserInputText(
    modifier: Modifier,
    focusRequester: FocusRequester,
    keyboardType: KeyboardType,
    onTextChanged: (TextFieldValue) -> Unit,
    textFieldValue: TextFieldValue,
    keyboardShown: Boolean,
    compactMode: Boolean,
    onTextFieldFocused: (Boolean) -> Unit,
    focusState: Boolean,
    atInfoList: List<Entity>,
    cursorColor: Color,
    textColor: Color,
) {
    // The field and the placeholder are stacked in this box, and the 44dp minimum keeps the bar
    // from shrinking below that height when it is empty.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // maxLines caps the visible lines at 5 in compact mode and 8 otherwise, and longer text
        // scrolls inside the field.
        BasicTextField(
            value = textFieldValue,
            onValueChange = onTextChanged,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .onFocusChanged { onTextFieldFocused(it.isFocused) },
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            maxLines = if (compactMode) 5 else 8,
            cursorBrush = SolidColor(cursorColor),
            textStyle = TextStyle(color = textColor, fontSize = 16.sp)
        )
        // The placeholder hides on the caller's focusState, not on the field's own focus. The
        // caller must store what onTextFieldFocused reports and pass it back, or the hint stays
        // over a focused empty field.
        if (textFieldValue.text.isEmpty() && !focusState) {
            Text(
                com.im.halochat.launage.LanguageUtils.getUiStringCommon(R.string.a_message),
                color = textColor.copy(alpha = 0.4f),
                fontSize = 16.sp
            )
        }
    }
}

/**
 * The row of selector buttons (emoji, more) and the send button of the input bar.
 */
@Composable
fun UserInputSelector(
    onSelectorChange: (InputSelector) -> Unit,
    isGroup: Boolean,
    sendMessageEnabled: Boolean,
    isEdit: Boolean,
    canSendFile: Boolean,
    onMessageSent: () -> Unit,
    currentInputSelector: InputSelector,
    modifier: Modifier = Modifier,
    selectorIconTint: Color? = null,
    onMicClick: (() -> Unit)? = null,
) {
    // A null tint leaves the selector icons in their drawable colors, and the send icon is never
    // tinted.
    val tint = selectorIconTint?.let { ColorFilter.tint(it) }
    Row(
        modifier = modifier.padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Image(
            painter = painterResource(R.drawable.ic_chat_emoji),
            contentDescription = "emoji",
            colorFilter = tint,
            modifier = Modifier
                .size(32.dp)
                .clickable {
                    // Tapping emoji while EMOJI is open asks for NONE, which closes the panel.
                    // From any other selector, MORE included, it switches straight to EMOJI.
                    onSelectorChange(if (currentInputSelector == InputSelector.EMOJI) InputSelector.NONE else InputSelector.EMOJI)
                }
        )
        // The more button is hidden while editing and when file sending is not allowed.
        if (canSendFile && !isEdit) {
            Image(
                painter = painterResource(R.drawable.ic_chat_more),
                contentDescription = "more",
                colorFilter = tint,
                modifier = Modifier
                    .size(32.dp)
                    .clickable {
                        onSelectorChange(if (currentInputSelector == InputSelector.MORE) InputSelector.NONE else InputSelector.MORE)
                    }
            )
        }
        // The mic needs all three conditions: sending disabled, a mic handler, and not editing.
        // Otherwise the send button shows, and it is clickable only when sendMessageEnabled. So
        // while editing with sending disabled, an inert send icon appears.
        if (!sendMessageEnabled && onMicClick != null && !isEdit) {
            Image(
                painter = painterResource(R.drawable.ic_chat_mic),
                contentDescription = "mic",
                colorFilter = tint,
                modifier = Modifier
                    .size(32.dp)
                    .clickable { onMicClick() }
            )
        } else {
            Image(
                painter = painterResource(R.drawable.ic_send),
                contentDescription = "send",
                modifier = Modifier
                    .size(36.dp)
                    .clickable(enabled = sendMessageEnabled) { onMessageSent() }
            )
        }
    }
}

/**
 * The panel under the input bar for the open selector: the emoji/sticker table or the
 * attachment actions.
 */
@Composable
fun SelectorExpanded(
    currentSelector: InputSelector,
    onlyEmoji: Boolean,
    onTextAdded: (String) -> Unit,
    onSelectSticker: (StickerItem) -> Unit,
    contentIconTint: Color,
    onTextDelete: () -> Unit,
    onOpenKeyboard: () -> Unit,
    onCameraClick: () -> Unit,
    onPhotoClick: () -> Unit,
    onDocsClick: () -> Unit,
    onTransferClick: () -> Unit,
    onLuckyBoxClick: () -> Unit,
) {
    // Any selector other than EMOJI and MORE gets an empty box that fills the space.
    when (currentSelector) {
        InputSelector.EMOJI -> EmojiTable(
            onTextAdded = onTextAdded,
            onTextDelete = onTextDelete,
            onSelectSticker = onSelectSticker,
            onlyEmoji = onlyEmoji,
            contentIconTint = contentIconTint,
            onOpenKeyboard = onOpenKeyboard
        )

        InputSelector.MORE -> ExpandPanel(
            onCameraClick = onCameraClick,
            onPhotoClick = onPhotoClick,
            onDocsClick = onDocsClick,
            onTransferClick = onTransferClick,
            onLuckyBoxClick = onLuckyBoxClick
        )

        else -> Box(Modifier.fillMaxSize())
    }
}

/** The text a message shows in the reply/edit strip: the payload's content, else its raw payload. */
private fun stripText(msg: MessageItemBean?): String {
    // A null message or a null payload gives an empty string.
    val payload = msg?.payload ?: return ""
    // Any exception from parsing the payload becomes null here, so text that is not valid JSON is
    // shown raw instead of failing the strip.
    val bean = try {
        JSONUtil.toBean<PayLoadBean>(payload, object : TypeToken<PayLoadBean>() {}.type)
    } catch (e: Exception) {
        null
    }
    // An empty or missing content also falls back to the raw payload. For example, a payload that
    // parses with content "" is shown as the JSON text itself.
    return bean?.content?.takeIf { it.isNotEmpty() } ?: payload
}

/**
 * The strip above the input bar: [type] 1 edit, 2 forward, 3 reply. [onClose] drops it.
 */
@Composable
fun RePlayOrEditOrForwardContent(
    type: Int,
    onClose: () -> Unit,
    msg: MessageItemBean?,
    forwardMessages: List<MessageItemBean> = emptyList(),
    forwardCombine: Boolean = false,
) {
    val theme = LocalTheme.current
    // Any type other than 1 or 2 gets the reply icon, not just 3.
    val icon = when (type) {
        1 -> R.drawable.ic_edit
        2 -> if (forwardCombine) R.drawable.ic_forward_combine else R.drawable.ic_forward
        else -> R.drawable.ic_reply
    }
    val text = if (type == 2) {
        // A single forwarded message shows its own text. Any other count, zero included, shows
        // only the number, so three messages display "3".
        if (forwardMessages.size == 1) stripText(forwardMessages.first()) else "${forwardMessages.size}"
    } else {
        // For edit and reply, the text comes from msg alone, and a null msg leaves the strip text
        // empty.
        stripText(msg)
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(24.dp))
        Spacer(Modifier.width(10.dp))
        // The weighted column takes all the width left over, so the close icon stays at the right
        // edge, and long text is cut to one ellipsized line.
        Column(modifier = Modifier.weight(1f)) {
            Text(text, color = theme.fontColor, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // Closing only calls onClose. Clearing the edit, forward or reply state is left to the
        // caller.
        Image(
            painter = painterResource(R.drawable.ic_close_replay),
            contentDescription = "close",
            modifier = Modifier
                .size(24.dp)
                .clickable { onClose() }
        )
    }
}
