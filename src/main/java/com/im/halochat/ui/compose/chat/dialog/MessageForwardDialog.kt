/*
 * Renders the forward sheet on a themed surface that starts below the top inset and rounds its top
 * corners. All list and input state comes from MessageForwardViewModel, and user actions go back
 * out through the callback parameters. Two local states, the live keyboard height and the input
 * selector, decide how far the send box is lifted and how tall the emoji panel is. While the sheet
 * is shown, the dialog window is switched to adjust-nothing, so the window neither resizes nor
 * pans for the keyboard and this layout adds that space itself.
 */
package com.im.halochat.ui.compose.chat.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.chat.chatWidgets.input.EmojiTable
import com.im.halochat.ui.compose.chat.chatWidgets.input.KeyboardStateListener
import com.im.halochat.ui.compose.chat.dialog.viewmodel.ForwardTab
import com.im.halochat.ui.compose.chat.dialog.viewmodel.MessageForwardViewModel
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.widget.GlassyTabSwitcher

/*
 * The forward sheet: header, search bar, chat or contact list, the send box and
 * the emoji panel, keeping the keyboard and selector state in step.
 */
@Composable
fun MessageForwardDialog(
    model: MessageForwardViewModel,
    topInset: Int,
    bottomInset: Int,
    onDismiss: () -> Unit,
    onItemClick: (Boolean, ConversationInfo) -> Unit,
    onItemAction: (Boolean, ConversationInfo, MessagePreviewModel) -> Unit,
    onSend: (ConversationInfo, String, List<MessagePreviewModel>, ConversationInfo) -> Unit
) {
    // 全屏内容区域，顶部留出间距并裁剪圆角
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = pxToDp(topInset) + scale(20.dp))
            .clip(RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
    ) {
        // 窗口软键盘模式切换：进场时切到 SOFT_INPUT_ADJUST_NOTHING，
        // onDispose 还原原值
        val view = androidx.compose.ui.platform.LocalView.current
        androidx.compose.runtime.DisposableEffect(view) {
            // The window is found only when the view's parent is a DialogWindowProvider. Otherwise
            // it is null, and both the change and the restore are skipped.
            val window = (view.parent as? androidx.compose.ui.window.DialogWindowProvider)?.window
            // The previous mode is read before it is overwritten so that onDispose can put it
            // back. The effect is keyed on view, so it restores and runs again if the view
            // changes.
            val originalMode = window?.attributes?.softInputMode
            window?.setSoftInputMode(
                android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            )
            onDispose {
                // Both checks are needed because either the window or its attributes may have been
                // null at entry.
                if (window != null && originalMode != null) window.setSoftInputMode(originalMode)
            }
        }

        val preferences = LocalTheme.current

        Box(
            modifier = Modifier
                .background(preferences.background)
                .fillMaxSize()
        ) {

            val density = LocalDensity.current
            val context = androidx.compose.ui.platform.LocalContext.current

            // Holds the current IME height in px and is 0 while the keyboard is hidden. By
            // contrast, model.fixKeyboardHeight keeps the last positive height after the keyboard
            // closes.
            val keyboardHeight = remember { androidx.compose.runtime.mutableIntStateOf(0) }
            // 多选下的输入模式（键盘 / emoji 面板）
            val selector = remember { androidx.compose.runtime.mutableStateOf(DialogInputSelector.NONE) }

            // Android Back 在 EMOJI 状态下吞掉关 emoji panel，回到 NONE，不退出 dialog。
            androidx.activity.compose.BackHandler(enabled = selector.value == DialogInputSelector.EMOJI) {
                selector.value = DialogInputSelector.NONE
            }

            KeyboardStateListener { height ->
                if (height > 0) {
                    // The height is remembered on the model so the emoji panel can reuse the
                    // keyboard's size once the keyboard is down.
                    model.fixKeyboardHeight = height
                    keyboardHeight.intValue = height
                    // emoji 状态时键盘升起 = "emoji ↔ text"切换，尊重新的键盘，关 emoji panel 让开空间
                    if (selector.value == DialogInputSelector.EMOJI) {
                        selector.value = DialogInputSelector.NONE
                    }
                } else {
                    // Only the live height is cleared. fixKeyboardHeight keeps its last value for
                    // the emoji panel.
                    keyboardHeight.intValue = 0
                }
            }
            val inputRequester = remember { FocusRequester() }
            val focusManager = androidx.compose.ui.platform.LocalFocusManager.current
            val keyboardController = androidx.compose.ui.platform.LocalSoftwareKeyboardController.current

            val isMulti by model.isMulti

            // Each change of isMulti cancels the previous ResetForwardInputAction coroutine and
            // starts a new one.
            LaunchedEffect(isMulti) {
                // Runs on first composition as well as on every multi-select toggle, passing in
                // the selector and the focus and keyboard handles it may reset.
                ResetForwardInputAction(model, keyboardController, focusManager, selector)
            }
            val bottomMarginPx = bottomInset
            val bottomMarginDp = pxToDp(bottomMarginPx)
            // This is the idle bottom padding, 24 scaled dp plus the navigation inset. It applies
            // only when neither the keyboard nor the emoji panel is up; otherwise it is 0 and
            // imeAndEmojiPaddingDp carries the offset, so exactly one of the two is non-zero.
            val bottomPaddingDp = if (keyboardHeight.intValue <= 0 && selector.value != DialogInputSelector.EMOJI) scale(24.dp) + bottomMarginDp else 0.dp

            // 发送框底部让出键盘或 emoji 面板的高度
            val imeAndEmojiPaddingDp = when {
                // The live keyboard wins over the emoji state. For example, 840 px at density 3
                // gives 280 dp.
                keyboardHeight.intValue > 0 -> with(density) { keyboardHeight.intValue.toDp() }
                // With no keyboard showing in EMOJI state, the last keyboard height is used. If
                // the keyboard has never opened, the height falls back to 320 dp.
                selector.value == DialogInputSelector.EMOJI ->
                    if (model.fixKeyboardHeight > 0) with(density) { model.fixKeyboardHeight.toDp() } else 320.dp
                else -> 0.dp
            }
            // EmojiTable 的 modifier.height 只在 EMOJI 状态下要给值，其他状态给 0 让布局折叠
            val emojiHeightDp = if (selector.value == DialogInputSelector.EMOJI) {
                // Uses the same formula as the EMOJI branch above, so the panel height equals the
                // send box's lift and the box sits directly on top of the panel.
                if (model.fixKeyboardHeight > 0) with(density) { model.fixKeyboardHeight.toDp() } else 320.dp
            } else 0.dp

            // The bottom inset padding keeps the list's end above the navigation bar.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = bottomMarginDp)
            ) {
                // Header
                ForwardHeader(
                    isMulti = model.isMulti.value,
                    onClose = {
                        if (model.isMulti.value) {
                            // In multi-select mode, close first leaves multi-select. A second
                            // press then dismisses the sheet.
                            model.toggleMulti()
                        } else {
                            onDismiss.invoke()
                        }
                    },
                    onMultiToggle = { model.toggleMulti() }
                )

                // Search Bar
                ForwardSearchBar(
                    text = model.inputText,
                    onValueChange = { model.updateInputText(it) }
                )

                // Content
                Box(modifier = Modifier.weight(1f)) {
                    // currentTab can only be changed by the single-select tab switcher, and both
                    // lists receive the same item callbacks.
                    if (model.currentTab == ForwardTab.CHATS) {
                        ForwardChatList(
                            model = model,
                            onItemClick = onItemClick,
                            onItemAction = onItemAction
                        )
                    } else {
                        ForwardContactList(
                            model = model,
                            onItemClick = onItemClick,
                            onItemAction = onItemAction
                        )
                    }
                }
                // 多选态：由外层 Box 的 ForwardSendBox 叠加承载。
            }
            // 多选时显示发送输入框，单选时显示聊天/联系人切换
            if (model.isMulti.value) {
                // 多选：ForwardSendBox 输入框悬浮在消息列表上方。emoji panel 作为同级 child 紧贴 ForwardSendBox 正下方。
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
                    // Both this box and the emoji container align to the bottom of the full-size
                    // Box. The send box is lifted by its padding: the idle padding, the keyboard
                    // height, or the emoji height, in that order of states.
                    ForwardSendBox(
                        model = model,
                        onSend = { sendForward(onSend, model) },
                        onDismiss = { dismissKeyboard(focusManager, keyboardController, selector) },
                        onFocus = { requestInputFocus(inputRequester, keyboardController, selector) },
                        showEmoji = selector.value == DialogInputSelector.EMOJI,
                        requester = inputRequester,
                        modifier = Modifier
                            .padding(start = scale(24.dp), end = scale(24.dp))
                            .padding(bottom = bottomPaddingDp + imeAndEmojiPaddingDp)
                    )
                    // emoji 面板容器：吞掉点击，底部留出导航栏间距
                    androidx.compose.foundation.layout.Box(
                        modifier = Modifier
                            .height(emojiHeightDp)
                            .fillMaxWidth()
                            .background(preferences.background)
                            .clickable(
                                interactionSource = androidx.compose.runtime.remember {
                                    // Giving the click handler its own interaction source with no
                                    // indication means taps on the panel background show no
                                    // ripple.
                                    androidx.compose.foundation.interaction.MutableInteractionSource()
                                },
                                indication = null,
                                onClick = { }
                            )
                            .padding(bottom = bottomMarginDp)
                    ) {
                        // The table is composed only in EMOJI state. In any other state the
                        // container has 0 height and is empty.
                        if (selector.value == DialogInputSelector.EMOJI) {
                            // addText and deleteText return a new value that is assigned back, so
                            // the send box sees the change through the model.
                            EmojiTable(
                                onTextAdded = { unicode ->
                                    model.forwardMessageText = model.forwardMessageText.addText(unicode)
                                },
                                onTextDelete = {
                                    model.forwardMessageText = model.forwardMessageText.deleteText()
                                },
                                onSelectSticker = { },
                            )
                        }
                    }
                }
            } else {
                // 单选：聊天/联系人切换按钮
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = scale(24.dp) + bottomMarginDp)
                ) {
                    // Selecting a tab writes model.currentTab, which picks the list shown in the
                    // content area. Labels are read through LanguageUtils on each composition.
                    GlassyTabSwitcher(
                        tabs = listOf(ForwardTab.CHATS, ForwardTab.CONTACTS),
                        selectedTab = model.currentTab,
                        onTabSelected = { model.currentTab = it },
                        labelExtractor = {
                            if (it == ForwardTab.CHATS) LanguageUtils.getUiStringCommon(R.string.a_chats)
                            else LanguageUtils.getUiStringCommon(R.string.filter_searchByContacts)
                        }
                    )
                }
            }

        }
    }
}
