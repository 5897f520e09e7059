/*
 * Builds the body of the message share dialog: a Surface with rounded top corners holding a Box
 * that stacks a scrolling Column (header, search bar, chat/contact tab switcher and the list for
 * the chosen tab) under a bottom-aligned overlay with the send box and the emoji panel. The shared
 * state is currentSelector, which says whether the emoji panel is open, and keyboardInset, the
 * measured keyboard height in pixels. model.fixKeyboardHeight keeps the last positive keyboard
 * height so the emoji panel can take the same height. The window is set to adjust nothing, so this
 * layout moves the send box itself by padding it above the keyboard or panel.
 */
package com.im.halochat.ui.compose.share

import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindowProvider
import com.im.halochat.R
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.chat.chatWidgets.input.EmojiTable
import com.im.halochat.ui.compose.chat.chatWidgets.input.KeyboardStateListener
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.share.viewmodel.MessageShareViewModel
import com.im.halochat.ui.compose.share.viewmodel.ShareTab
import com.im.halochat.ui.compose.widget.GlassyTabSwitcher
import kotlin.collections.listOf

// Body of the share dialog's content: window soft-input setup,
// the keyboard-aware layout, the chat and contact tabs, and the bottom send area.
@Composable
fun MessageShareDialogContent(
    topInset: Int,
    model: MessageShareViewModel,
    bottomInset: Int,
    onDismiss: () -> Unit,
    onCreateGroupClick: (MessageItemBean) -> Unit,
    onShare: (userIds: List<String>, chatIds: List<String>) -> Unit
){
    // The top edge sits below topInset (pixels, converted to dp) plus a scaled 20dp gap. The clip
    // follows the padding, so the rounded corners land on the shifted edge.
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = topInset.pxToDp() + scale(20.dp))
            .clip(RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp, bottomStart = 0.dp, bottomEnd = 0.dp))
    ) {
        val view = LocalView.current
        // Keyed on view, so the window lookup and the mode change run again only if the hosting
        // view changes.
        DisposableEffect(view) {
            // This is null when the view's parent is not a DialogWindowProvider; the safe calls
            // below then do nothing.
            val dialogWindow =
                (view.parent as? DialogWindowProvider)?.window

            // The previous mode is captured before it is changed, so that onDispose can put it
            // back.
            val oldMode = dialogWindow?.attributes?.softInputMode

            // With ADJUST_NOTHING the window neither resizes nor pans when the keyboard shows;
            // keyboardPadding below does that work instead.
            dialogWindow?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            )

            onDispose {
                // If the window or its attributes were unavailable, oldMode is null and 0 is
                // passed.
                dialogWindow?.setSoftInputMode(oldMode ?: 0)
            }
        }


        Box(
            modifier = Modifier
                .background(LocalTheme.current.background)
                .fillMaxSize()) {

            val density = LocalDensity.current
            val context = LocalContext.current
            val focusRequester = remember { FocusRequester() }
            val focusManager = LocalFocusManager.current
            val keyboardController = LocalSoftwareKeyboardController.current
            // Remembered across recompositions and starts at NONE, so the panel is closed when the
            // dialog first shows.
            var currentSelector : MutableState<DialogInputSelector> = remember { mutableStateOf(DialogInputSelector.NONE) }

            // Holds the keyboard height in pixels; 0 means the keyboard is hidden.
            var keyboardInset = remember { mutableIntStateOf(0) }

            val showEmojiPanel = currentSelector(currentSelector) == DialogInputSelector.EMOJI
            // Back is intercepted only while the emoji panel is open, so a back press closes the
            // panel before it can dismiss the dialog.
            BackHandler(
                enabled = showEmojiPanel
            ) {
                currentSelector.setSelector(DialogInputSelector.NONE)
            }

            KeyboardStateListener { keyboardHeight ->
                if (keyboardHeight > 0) {
                    // This is written only for positive heights, so it keeps the last known height
                    // after the keyboard hides and the emoji panel can reuse it.
                    model.fixKeyboardHeight = keyboardHeight
                    keyboardInset.intValue = keyboardHeight
                    // 键盘弹出，强制关闭 emoji
                    if (currentSelector(currentSelector) == DialogInputSelector.EMOJI) {
                        currentSelector.setSelector(DialogInputSelector.NONE)
                    }
                } else {
                    keyboardInset.intValue = 0
                }
            }

            val isMulti = model.isMulti
            // Runs on first composition and again each time isMulti.value changes: it drops focus,
            // hides the keyboard and closes the emoji panel.
            LaunchedEffect(isMulti.value ) {
                focusManager.clearFocus()
                keyboardController?.hide()
                currentSelector.setSelector(DialogInputSelector.NONE)
            }

            // This shadows the pixel parameter with its dp value, which is used for the rest of
            // the block.
            val bottomInset = bottomInset.pxToDp()

            // The 24dp gap and system inset are dropped while the keyboard or panel fills the
            // bottom. Example: both closed, bottomInset 48px at density 2 gives scale(24.dp) +
            // 24.dp.
            val InputBottomPadding = if(keyboardInset.intValue > 0 || currentSelector(currentSelector) == DialogInputSelector.EMOJI){
                0.dp
            }else{
                scale(24.dp) + bottomInset
            }

            // 输入框需要让出的高度：键盘高度或表情面板高度
            val keyboardPadding = if (keyboardInset.intValue > 0) {
                // Converts pixels to dp. Example: 840px at density 3 gives 280dp.
                with(density) { keyboardInset.intValue.toDp() }
            } else if (currentSelector(currentSelector) == DialogInputSelector.EMOJI) {
                // A fixed 320dp is used when no keyboard height has been recorded yet.
                if (model.fixKeyboardHeight > 0) with(density) { model.fixKeyboardHeight.toDp() } else 320.dp
            } else {
                0.dp
            }

            // This is the same height keyboardPadding uses for the emoji case, so the send box
            // rests right on top of the panel; otherwise it is 0 and the panel box collapses.
            val emojiPanelHeight = if (currentSelector(currentSelector) == DialogInputSelector.EMOJI) {
                if (model.fixKeyboardHeight > 0) with(density) { model.fixKeyboardHeight.toDp() } else 320.dp
            } else {
                0.dp
            }

           // The Column is padded only by the system inset and does not move with the keyboard;
           // the send box overlays it instead.
           Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = bottomInset),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // 顶部：标题 + 关闭按钮
                ForwardHeader(true, onClose = { onDismiss() }, onMultiToggle = {

                })

                // 中部：搜索框
                val inputText = model.inputText
                // The search text is read from the model, and each edit is sent back through
                // updateInputText.
                ForwardSearchBar(inputText,{model.updateInputText(it)},)

                // 中部：会话 / 联系人 切换
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = scale(8.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    // The selection is stored in model.currentTab, which picks the list rendered
                    // below.
                    GlassyTabSwitcher(
                        tabs = listOf(ShareTab.CHATS, ShareTab.CONTACTS),
                        selectedTab = model.currentTab,
                        onTabSelected = { model.currentTab = it },
                        labelExtractor = { tab ->
                            when (tab) {
                                // Any tab other than CHATS gets the contacts label.
                                ShareTab.CHATS -> LanguageUtils.getUiStringCommon(R.string.a_chats)
                                else -> LanguageUtils.getUiStringCommon(R.string.filter_searchByContacts)
                            }
                        }
                    )
                }

                // weight(1f) gives the list whatever height is left after the header, search bar
                // and tabs.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart
                ){
                    if (model.currentTab == ShareTab.CHATS) {
                        ForwardChatList(model,onCreateGroupClick)
                    } else {
                        ForwardContactList(model,onCreateGroupClick)
                    }
                }
            }

            // The bottom padding lifts the send box above the keyboard or emoji panel, plus the
            // gap from InputBottomPadding when neither is shown.
            val contentModifier = Modifier
                .padding(
                    start = scale(24.dp),
                    end = scale(24.dp),
                    bottom = InputBottomPadding + keyboardPadding
                )


            // Declared after the Column, so this overlay draws on top of the list and aligns its
            // children to the bottom.
            Box(modifier = Modifier
                .fillMaxSize()
                , contentAlignment = Alignment.BottomCenter) {

                // Send, emoji and input clicks are routed to sendShare, openEmojiSelector and
                // openKeyboard. The shared selector state and focusRequester are passed with them.
                ForwardSendBox(
                    model,
                    onSend = { sendShare(model,onShare,onDismiss) },
                    onEmojiClick = { openEmojiSelector(focusManager,keyboardController,currentSelector) },
                    onInputClick = { openKeyboard(focusRequester,keyboardController,currentSelector) },
                    isEmojiActive = currentSelector(currentSelector) == DialogInputSelector.EMOJI,
                    focusRequester = focusRequester,
                    modifier = contentModifier
                )

                // 表情面板区域，拦截点击
                Box(
                    modifier = Modifier
                        .height(emojiPanelHeight)
                        .fillMaxWidth()
                        .background(LocalTheme.current.background)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {}
                        .padding(bottom = bottomInset)
                ) {
                    // EmojiTable is composed only while the selector is EMOJI. The surrounding box
                    // takes clicks with no indication, so taps on the panel area do not reach the
                    // list beneath.
                    if (currentSelector(currentSelector) == DialogInputSelector.EMOJI) {
                        // Each chosen emoji is appended to model.shareMessageText with addText.
                        EmojiTable( { emoji ->
                            model.shareMessageText = model.shareMessageText.addText(emoji)
                        },
                            {
                                // The delete action removes text from model.shareMessageText with
                                // deleteText.
                                model.shareMessageText = model.shareMessageText.deleteText()
                             }, { sticker ->

                            }, true)
                    }
                }

            }
        }

    }
}
