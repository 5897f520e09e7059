/*
 * Shows a full-screen dialog for forwarding chat messages to friends. It includes a header that
 * switches between single-pick and multi-pick modes, a search bar, and helpers that swap the input
 * area between the emoji picker and the soft keyboard. MessageForwardDialog gets a
 * MessageForwardViewModel, gives it the messages, and reads the model's isMulti flag to choose
 * FriendShipList or MultiFriendShipList. ForwardHeader only raises onClose and onMultiToggle, and
 * the dialog decides what they do. toggleEmojiPicker and showKeyboard both write the same selector
 * state.
 */
package com.im.halochat.ui.compose.chat.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.model.FriendInfo
import com.im.halochat.ui.compose.chat.dialog.viewmodel.MessageForwardViewModel
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloSearchView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MessageForwardDialog(
    allMessages: List<TUIMessageBean>,
    onDismissRequest: () -> Unit,
    onForward: (List<FriendInfo>, List<String>, String, Boolean) -> Unit
) {
    // With an empty list nothing is composed at all, so onDismissRequest is never raised from here
    // in that case.
    if (allMessages.isEmpty()) {
        return
    }
    // Turning off the platform default width lets the full-size Box span the whole window, so the
    // card's 0.925 width fraction is measured against the screen and not against a narrower dialog
    // width.
    Dialog(
        onDismissRequest = { onDismissRequest() },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = true  // 让系统预留状态栏和虚拟键栏的位置
        )
    ) {
        val model: MessageForwardViewModel = viewModel()
        // This runs on every recomposition of the dialog content, so the model always holds the
        // list most recently passed in.
        model.allMessages = allMessages
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // The intrinsic minimum height sizes the column to its content, and the alignment then
            // centres that block vertically inside the full-screen Box.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .align(Alignment.Center)
            ) {
                // The white card takes 92.5% of the width, so 3.75% of the width stays visible on
                // each side.
                Column(modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .fillMaxWidth(0.925f)
                    .background(Color.White, RoundedCornerShape(scale(8.dp)))
                    .height(IntrinsicSize.Min)
                ) {
                    ForwardHeader(
                        model.isMulti.value,
                        onClose = {
                            if (model.isMulti.value) {
                                model.toggleMulti()
                            } else {
                                onDismissRequest()// 关闭弹窗
                            }
                        },
                        onMultiToggle = {
                            model.toggleMulti()
                        }
                    )
                    // Both Boolean cases are covered, so the list area swaps whenever isMulti
                    // changes.
                    when (model.isMulti.value) {
                        false -> FriendShipList(
                            forwardViewModel = model
                        )
                        true -> MultiFriendShipList(
                            onForwardSelected = {
                                onForward(
                                    model.selectItems,
                                    model.forwardMessages,
                                    model.forwardMessageText.text,
                                    model.forwardCombine
                                )
                            },
                            forwardViewModel = model
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun ForwardHeader(
    isMulti: Boolean,
    onClose: () -> Unit,
    onMultiToggle: () -> Unit
) {
    val theme = LocalTheme.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(scale(56.dp))
            .padding(horizontal = scale(16.dp)),
        contentAlignment = Alignment.Center // 整体水平垂直居中
    ) {
        // 关闭
        HaloImageView(
            source = when (isMulti) {
                false -> ImageSource.DrawableRes(R.drawable.ic_close)
                true -> ImageSource.DrawableRes(R.drawable.ic_back)
            },
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(scale(24.dp))
                .clickable { onClose() }
        )
        // 文字居中
        Text(
            text = LanguageUtils.getUiString(R.string.a_extracted_send_to),
            style = TextStyle(
                color = theme.fontT1,
                fontSize = scale(16.sp),
                fontWeight = FontWeight.Bold
            )
        )
        // 多选
        if (!isMulti) {
            Text(
                text = LanguageUtils.getUiString(R.string.a_multi),
                style = TextStyle(
                    color = theme.zise,
                    fontSize = scale(14.sp),
                    fontWeight = FontWeight.Medium
                ),
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .clickable { onMultiToggle() }
            )
        }
    }
}

@Composable
fun ForwardSearchBar(
    text: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit
) {
    Box(
        modifier = Modifier
            .padding(
                horizontal = scale(16.dp),
                vertical = scale(8.dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // A search action sends the current text back through onValueChange unchanged, so
        // searching and typing reach the caller through the same callback.
        HaloSearchView(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .clip(RoundedCornerShape(scale(30.dp)))
                .background(Color(0xFFF1F1F1)),
            textStyle = TextStyle(
                color = LocalTheme.current.fontColor,
                fontSize = scale(13.sp)
            ),
            onSearch = { onValueChange(text) },
            onValueChange = { onValueChange(it) },
        )
    }
}

/**
 * Switches the input area to the emoji picker and never switches it back. It returns early if the
 * picker is already showing, so repeated taps do nothing. Clearing focus comes first so the text
 * field drops the keyboard, and hide() then covers the case where the keyboard stays up.
 */
private fun toggleEmojiPicker(
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    currentSelector: MutableState<DialogInputSelector>
) {
    if (currentSelector.value == DialogInputSelector.EMOJI) return
    currentSelector.value = DialogInputSelector.EMOJI
    focusManager.clearFocus() // 隐藏键盘
    keyboardController?.hide() // 双重保险
}

/**
 * Leaves emoji mode if it is on and leaves any other selector value unchanged. Focus is requested
 * before show() so the keyboard has a focused field to type into.
 */
private fun showKeyboard(
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    currentSelector: MutableState<DialogInputSelector>
) {
    if (currentSelector.value == DialogInputSelector.EMOJI) {
        currentSelector.value = DialogInputSelector.NONE
    }
    focusRequester.requestFocus()
    keyboardController?.show()
}
