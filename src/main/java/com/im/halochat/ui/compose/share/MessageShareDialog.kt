/*
 * Composables and helpers for a full-width dialog that shares or forwards chat messages.
 * MessageShareDialog gives the selected messages to MessageShareViewModel, starts its load, and
 * shows MessageShareDialogContent inside a dialog that draws under the system bars. ForwardHeader
 * and ForwardSearchBar draw a title row with a close icon and a rounded search field. openKeyboard
 * and openEmojiSelector move input between the soft keyboard and the emoji selector through a
 * shared MutableState<DialogInputSelector>. sendShare asks the view model to send, passes on the
 * user and chat ids, and then closes the dialog.
 */
package com.im.halochat.ui.compose.share

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloSearchView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.share.viewmodel.MessageShareViewModel

/**
 * Header row. The Box centers its children, so the title stays centered across the full row and
 * only the close icon needs its own start alignment.
 */
@Composable
fun ForwardHeader(isMulti: Boolean, onClose: () -> Unit, onMultiToggle: () -> Unit) {
    val themeState = localTheme.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(scale(56.dp))
            .padding(horizontal = scale(16.dp)),
        contentAlignment = Alignment.Center
    ) {
        // Tapping the icon only calls onClose. Closing the dialog is left to the caller.
        HaloImageView(
            source = ImageSource.DrawableRes(R.drawable.ic_close),
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(scale(24.dp))
                .clickable { onClose() }
        )
        Text(
            text = LanguageUtils.getUiString(R.string.a_extracted_send_to),
            style = TextStyle(
                color = themeState.fontT1,
                fontSize = scale(16.sp),
                fontWeight = FontWeight.Bold
            )
        )
    }
}

/**
 * Stateless search field. The caller owns the TextFieldValue and gets each edit through
 * onValueChange. onSearch is empty, so the keyboard's search action does nothing here.
 */
@Composable
fun ForwardSearchBar(text: TextFieldValue, onValueChange: (TextFieldValue) -> Unit) {
    val searchShape = RoundedCornerShape(scale(30.dp))
    val searchColor = Color(0xFFF1F1F1)
    val themeState = localTheme.current
    val textColor = themeState.fontColor
    Box(
        modifier = Modifier.padding(horizontal = scale(16.dp), vertical = scale(8.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        HaloSearchView(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .clip(searchShape)
                .background(color = searchColor),
            textStyle = TextStyle(
                color = textColor,
                fontSize = scale(13.sp)
            ),
            onSearch = {},
            onValueChange = { onValueChange(it) }
        )
    }
}

internal fun currentSelector(state: MutableState<DialogInputSelector>): DialogInputSelector =
    state.value

private fun intValueOf(state: MutableIntState): Int =
    state.intValue

/**
 * The field gets focus before the keyboard is shown, so the keyboard opens for that field. With a
 * null keyboardController, only the focus changes.
 */
internal fun openKeyboard(
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    inputSelector: MutableState<DialogInputSelector>
) {
    // If the emoji panel is open, the selector is reset to NONE first, so the panel and the
    // keyboard are not both on screen.
    if (currentSelector(inputSelector) == DialogInputSelector.EMOJI) {
        inputSelector.setSelector(DialogInputSelector.NONE)
    }
    focusRequester.requestFocus()
    keyboardController?.show()
}

/**
 * Mirror of openKeyboard: the emoji panel opens, focus is cleared and the keyboard is hidden.
 */
internal fun openEmojiSelector(
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    inputSelector: MutableState<DialogInputSelector>
) {
    // Returns early when the emoji panel is already open, so repeated taps cause no focus or
    // keyboard changes.
    if (currentSelector(inputSelector) == DialogInputSelector.EMOJI) return
    inputSelector.setSelector(DialogInputSelector.EMOJI)
    focusManager.clearFocus()
    keyboardController?.hide()
}

/**
 * onSend may be null. In that case, only dismiss runs once the view model reports the targets.
 */
internal fun sendShare(
    model: MessageShareViewModel,
    onSend: ((List<String>, List<String>) -> Unit)?,
    dismiss: () -> Unit
) {
    model.sendShareMessage { users, chats ->
        onSend?.invoke(users, chats)
        // Runs inside the callback and after onSend, so the dialog closes only when
        // sendShareMessage calls back, never right after the request.
        dismiss()
    }
}

/**
 * 分享 / 转发弹窗：把 selectedMsgList 发往选中的会话或联系人。
 * onDismiss 在用户关闭或发送完成后调用，onDestroy 随后调用（HaloNavApp 用它清空待分享列表）；
 * onSuccess 收到发送目标的用户 id 与会话 id；onCallYIMCamePayActivity 为列表里“新建群”的点击。
 */
@Composable
fun MessageShareDialog(
    model: MessageShareViewModel = viewModel(),
    selectedMsgList: List<MessageItemBean>,
    onDismiss: () -> Unit,
    onDestroy: () -> Unit = {},
    onSuccess: (userIds: List<String>, chatIds: List<String>) -> Unit = { _, _ -> },
    onCallYIMCamePayActivity: (MessageItemBean) -> Unit = {},
) {
    // One close path for both a system dismiss request (back press or outside tap) and a dismiss
    // from the content. onDismiss always runs before onDestroy.
    val close = {
        onDismiss()
        onDestroy()
    }
    // Keyed on selectedMsgList, so a new list replaces shareMessage and reloads. The assignment
    // comes first, so loadData sees the new messages.
    LaunchedEffect(selectedMsgList) {
        model.shareMessage = selectedMsgList
        model.loadData()
    }
    // Keyed on model, so its dispose step runs when the dialog leaves composition or a different
    // model is passed in.
    DisposableEffect(model) {
        ResetStateOnDispose(model)
    }
    // usePlatformDefaultWidth = false lets the dialog span the full width. decorFitsSystemWindows
    // = false lets it draw behind the status and navigation bars, which is why the bar insets are
    // passed to the content.
    Dialog(
        onDismissRequest = close,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
    ) {
        // getTop and getBottom use the density to return the status bar and navigation bar heights
        // in pixels.
        val density = LocalDensity.current
        MessageShareDialogContent(
            topInset = WindowInsets.statusBars.getTop(density),
            model = model,
            bottomInset = WindowInsets.navigationBars.getBottom(density),
            onDismiss = close,
            onCreateGroupClick = onCallYIMCamePayActivity,
            onShare = onSuccess
        )
    }
}
