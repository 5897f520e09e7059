/*
 * Builds the chat composer: a text field with a reply, edit or forward banner above it, an
 * expandable bottom panel for emoji, stickers and attachment actions, and an inline mention
 * picker. When input is disabled it shows a single status row instead. The text and its list of
 * mention entities live side by side in saveable state, and every path that changes the text
 * (typing, emoji insertion, backspace, mentions, edit loading) also prunes or refills that list so
 * each entity's url stays a substring of the text. The parent gets control through hook parameters
 * that are registered once. Panel height follows the keyboard height reported by
 * KeyboardStateListener. Drafts are saved to the view model on pause and restored when chat_id
 * changes.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FixedThreshold
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.im.halochat.pic.PickMediaManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.im.halochat.R
import com.im.halochat.cache.UserCache
import com.im.halochat.extension.dp2Px
import com.im.halochat.extension.px2dp
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.StickerItem
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.compose.chat.chatWidgets.input.KeyboardStateListener
import com.im.halochat.ui.compose.chat.chatWidgets.input.RePlayOrEditOrForwardContent
import com.im.halochat.ui.compose.chat.chatWidgets.input.SelectorExpanded
import com.im.halochat.ui.compose.chat.chatWidgets.input.UserInputSelector
import com.im.halochat.ui.compose.chat.chatWidgets.input.UserInputText
import com.im.halochat.ui.compose.chat.viewmodel.BaseChatViewModel
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.dpToPx
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.dialog.SelectGroupMemberDialog
import com.im.halochat.utils.ClickUtils
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// Returns the text inside the first "(...)" that follows the given tag, or null
fun extractFirstBracketContent(text: String, tag: String): String? {
    // Any regex characters in the tag are escaped, any whitespace may follow it, and the capture
    // stops at the first ")". Example: tag "@Ann" in "hi @Ann (ann01) yo" captures "ann01".
    val regex = Regex(Regex.escape(tag) + "\\s*\\(([^)]*)\\)")
    // Group 1 is the bracket body. An empty "()" gives an empty string, and no match at all gives
    // null.
    return regex.find(text)?.groupValues?.get(1)
}

/**
 * Shows the full composer only when inputStatus is 1 and GroupUtils allows chatting for
 * groupStatus; otherwise it shows a tip row. Each hook parameter (onProvideAtUser, onProvideHide,
 * onRePlayClick, onEditClick, onEditCLear) receives a function built here, so the parent can later
 * push a mention, hide the panel, or start a reply or an edit. onMessageSent receives the text
 * value, a copy of the entities, and the reply and edit targets. ExperimentalMaterialApi is needed
 * for the swipeable emoji panel.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun UserInput(
    isGroup: Boolean,
    adapterBottom: Boolean = true,
    maxLength: Int = 4096,
    inputStatus: Int = 1,
    navBottomHeight: Int = 0,
    groupStatus: Int = 1,
    chat_id: String, // 用于草稿管理
    onMessageSent: (TextFieldValue, List<Entity>, MessageItemBean?, MessageItemBean?) -> Unit,
    modifier: Modifier = Modifier,
    resetScroll: () -> Unit = {},
    // 发送图片回调（一次可多选）
    onSendImage: ((Array<Uri>) -> Unit)? = null,
    onFontScaleClick: () -> Unit,
    // 发送文件回调（一次可多选）
    onSendFile: ((Array<Uri>) -> Unit)? = null,
    // 发送表情包回调
    onSelectSticker: (StickerItem) -> Unit,
    // 点击自毁设置回调
    onClickChangeDestroy: () -> Unit,
    onProvideAtUser: ((String) -> Unit) -> Unit,
    onProvideHide: (() -> Unit) -> Unit,
    showSendWhenHide: Boolean = false,
    contentBgColor: Color = Color.White.copy(alpha = 0.8f),
    contentIconTint: Color = LocalTheme.current.fontT5,
    selectorIconTint: Color? = null,
    cursorColor: Color = LocalTheme.current.zise,
    textColor: Color = LocalTheme.current.fontColor,
    onlyEmoji: Boolean = false,
    vm: BaseChatViewModel,
    canSend: (String) -> Boolean = { stringText -> sendIsEnabled(stringText, vm) },
    onMicClick: (() -> Unit)? = null,
    onRePlayClick: ((MessageItemBean) -> Unit) -> Unit,
    onEditClick: ((MessageItemBean) -> Unit) -> Unit,
    onEditCLear: (() -> Unit) -> Unit,
) {
    // Collected only to tint the compact send button with the theme's zise colour.
    val themeState by ThemeManager.themeState.collectAsState()
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // True while the MORE panel was opened from the compact bar. It keeps compactMode on, and it
    // stops the keyboard listener from collapsing the area when the keyboard hides.
    var moreNoInputState by remember { mutableStateOf(false) }
    // True when the bottom area is collapsed. panelHeight is then 0 and the bottom spacer is
    // transparent.
    var hideState by remember { mutableStateOf(true) }
    // 底部面板高度（px），初始为 322dp 加导航栏高度
    var keyboardHeight by remember {
        // Example: with navBottomHeight 24 the start value is dp2Px(322) + dp2Px(24). The first
        // positive IME height from KeyboardStateListener replaces it, so panels then open at the
        // keyboard's own height.
        mutableIntStateOf(322.dp2Px(context) + navBottomHeight.dp2Px(context))
    }
    // Saveable, so an open panel survives configuration changes. NONE means the keyboard or
    // nothing is showing.
    var currentInputSelector by rememberSaveable { mutableStateOf(InputSelector.NONE) }
    // Resets all three flags together; resetting only the selector would leave the area expanded
    // or compactMode stuck.
    val dismissKeyboard = {
        hideState = true
        moreNoInputState = false
        currentInputSelector = InputSelector.NONE
    }
    // Back is intercepted only while a panel is open, so back closes the panel first; otherwise it
    // reaches the screen.
    if (currentInputSelector != InputSelector.NONE) {
        BackHandler(onBack = dismissKeyboard)
    }

    // TextFieldValue.Saver keeps both the text and the selection across recreation.
    var textState by rememberSaveable(stateSaver = TextFieldValue.Saver) {
        mutableStateOf(TextFieldValue())
    }

    // 保存解析后的entity
    val atInfoList = rememberSaveable { mutableStateListOf<Entity>() }

    // micClick is null when onMicClick is null. That hides the compact mic button and passes null
    // on to UserInputSelector. While onMicClick is set, this let block runs on each composition
    // and saves the current text and entities as a draft. The returned lambda asks for
    // record-audio permission each time it is tapped.
    val micClick: (() -> Unit)? = onMicClick?.let { onMic ->
        vm.saveDraft(textState.text, atInfoList.toList())
        val recordAudioPermission = PermissionLists.getRecordAudioPermission()
        val requestMic: () -> Unit = {
            XXPermissions.with(context)
                .permission(recordAudioPermission)
                .request { _, deniedList ->
                    if (deniedList.isEmpty()) {
                        // onMic runs only when the denied list is empty, so a partial grant does
                        // nothing.
                        onMic()
                    }
                }
        }
        requestMic
    }

    // Tracked here so that the keyboard-active flag passed to UserInputText can require both focus
    // and no open selector.
    var textFieldFocused by remember { mutableStateOf(false) }
    var pendingValue by remember { mutableStateOf<Any?>(null) }

    // One duration is shared by the banner and panel animations and by the forward-focus delay, so
    // focus lands after the banner has finished growing.
    val heightAnimDuration = 270
    // Any reply, edit or forward content reserves a 52dp scaled banner row; with none, the row
    // animates down to 0.
    val topContentHeight = if (vm.showReplyState == null && vm.showEditState == null && vm.forwardMessages.isEmpty()) {
        0.dp
    } else {
        52.dp.scale()
    }
    val animatedTopHeight by animateDpAsState(
        topContentHeight,
        tween(durationMillis = heightAnimDuration, easing = FastOutSlowInEasing)
    )
    val scope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    // The lifecycle observer below is created once per owner, so it reads these updated holders to
    // save the latest text and view model rather than the values captured when it was made.
    val latestTextState by rememberUpdatedState(textState)
    val latestVm by rememberUpdatedState(vm)
    // Keyed on the lifecycle owner; the observer is removed on dispose or when the owner changes,
    // so no stale observer keeps saving.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                // Pausing, for example when leaving the screen or the app, stores the current text
                // and a copy of the entities.
                latestVm.saveDraft(latestTextState.text, atInfoList.toList())
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // 恢复草稿，直到拿到草稿或恢复流程结束
    LaunchedEffect(chat_id) {
        // An empty chat_id skips restoring.
        if (chat_id.isEmpty()) return@LaunchedEffect
        // Polls every 120 ms until a draft arrives or the view model reports the restore settled
        // without one. Changing chat_id or leaving composition cancels the loop through isActive
        // and delay.
        while (isActive) {
            val draft = vm.consumeOrPeekRestorableTextDraft()
            if (draft != null) {
                // The cursor is placed at the end of the restored text.
                textState = TextFieldValue(draft.text, TextRange(draft.text.length))
                // The restored entities replace the current list; they are not merged with it.
                atInfoList.clear()
                atInfoList.addAll(draft.entities)
                break
            }
            if (vm.isDraftTextRestoreSettled()) {
                break
            }
            delay(120L)
        }
    }

    // Runs once. Each hook stores a lambda the parent may call later. The lambdas read textState
    // and atInfoList through their state holders, so they see current values, not the values at
    // registration.
    LaunchedEffect(Unit) {
        // If the text is already at maxLength, a toast is shown. Otherwise "@name " is inserted at
        // the cursor, but only if the whole result fits. Example: text "hi" with the cursor at 2
        // and name "Bo" gives "hi@Bo " with the cursor at 6. No Entity is added on this path.
        onProvideAtUser { userName ->
            if (textState.text.length >= maxLength) {
                ToastUtil.show("Cannot send, Maximum:4,096 characters")
                return@onProvideAtUser
            }
            scope.launch {
                val current = textState
                val insertText = "@$userName "
                if (current.text.length + insertText.length > maxLength) return@launch
                // coerceIn guards against a selection that no longer fits the text.
                val cursor = current.selection.start.coerceIn(0, current.text.length)
                val newText = current.text.substring(0, cursor) + insertText + current.text.substring(cursor)
                textState = TextFieldValue(newText, TextRange(cursor + insertText.length))
            }
        }
        // Same reset as dismissKeyboard, so the parent can collapse the panel from outside.
        onProvideHide {
            moreNoInputState = false
            hideState = true
            currentInputSelector = InputSelector.NONE
        }
        // Forward and edit are cleared first, so only one banner kind is active.
        onRePlayClick { bean ->
            vm.clearForwardMessages()
            vm.showEditState = null
            vm.showReplyState = bean
            // Only in groups, and only when replying to another user's message, does the text get
            // a leading "@username ". This happens only when no mention entities exist and the
            // text does not already start with that mention.
            if (bean.owner_id != HaloUtils.userId && SessionUtils.isGroup(chat_id)) {
                scope.launch {
                    // If the owner is not in UserCache, nothing is prefixed.
                    val info = UserCache.get(bean.owner_id.orEmpty()) ?: return@launch
                    val mention = "@${info.username.orEmpty()} "
                    if (atInfoList.isEmpty() && !textState.text.startsWith(mention)) {
                        val newText = mention + textState.text
                        textState = TextFieldValue(newText, TextRange(newText.length))
                    }
                }
            }
            // Focus and the keyboard are requested straight away, without waiting for the mention
            // coroutine.
            focusRequester.requestFocus()
            keyboardController?.show()
        }
        // Lets the parent empty the text and entities, for example after an edit is sent or
        // dropped.
        onEditCLear {
            atInfoList.clear()
            textState = TextFieldValue()
        }
        // Editing clears forward and reply. The text comes from mixMsgContent, or else from
        // parsing payload as PayLoadBean. A parse failure is logged and leaves the field as it
        // was, while showEditState stays set.
        onEditClick { bean ->
            vm.clearForwardMessages()
            vm.showReplyState = null
            vm.showEditState = bean
            val text = bean.mixMsgContent?.text ?: try {
                GsonBuilder().create().fromJson<PayLoadBean>(bean.payload, object : TypeToken<PayLoadBean>() {}.type)
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->" + e.message)
                null
            }
            if (text != null) {
                atInfoList.clear()
                // Link entities are skipped. Every other entity gets its url rewritten to the
                // mention string expected in the text, because entities are later kept only while
                // the text contains their url. Example: name "Ann" with cached username "ann01"
                // gives "@Ann(ann01) ". Without a cache hit, the bracket is read from the content,
                // giving "@Ann(ann01)" with no trailing space, or "@Ann()" if no bracket is found.
                for (entity in text.entities) {
                    if (entity.type != "link") {
                        val info = UserCache.get(entity.user?.user_id ?: "")
                        if (info != null) {
                            val name = entity.user?.name ?: ""
                            var suffix = ""
                            if (!info.username.isNullOrBlank()) {
                                suffix = "(" + info.username + ")"
                            }
                            entity.url = "@" + name + suffix + " "
                        } else {
                            val bracket = extractFirstBracketContent(text.content, "@" + (entity.user?.name ?: "")) ?: ""
                            entity.url = "@" + (entity.user?.name ?: "") + "(" + bracket + ")"
                        }
                        atInfoList.add(entity)
                    }
                }
                // The content is loaded with the cursor at its end.
                textState = TextFieldValue(text.content, TextRange(text.content.length))
            }
            focusRequester.requestFocus()
            keyboardController?.show()
        }
    }

    // The effect re-runs when the key changes by equality. When forwards exist, focus waits
    // heightAnimDuration ms so the banner has expanded before the keyboard opens.
    LaunchedEffect(vm.forwardMessages) {
        if (vm.forwardMessages.isNotEmpty()) {
            scope.launch {
                delay(heightAnimDuration.toLong())
                focusRequester.requestFocus()
                keyboardController?.show()
            }
        }
    }

    // keyboardHeight is stored in px, so it is converted to dp here; a hidden area animates to 0.
    val panelHeight = if (hideState) 0.dp else keyboardHeight.px2dp(context).dp
    val animatedPanelHeight by animateDpAsState(
        panelHeight,
        tween(durationMillis = heightAnimDuration, easing = FastOutSlowInEasing)
    )
    // Anchor 0 is the resting panel; anchor 1 is the panel dragged up to its largest height.
    val swipeableState = rememberSwipeableState(0)
    // The largest drag: the real screen height minus the status bar, navigation bar, top bar and a
    // 160dp margin, converted to px. The context must be a FragmentActivity or the cast throws.
    val swipeMaxOffset = ((ScreenUtils.getScreenRealHeight(context as FragmentActivity).px2dp(context)
            - ScreenUtils.getStatusBarHeight(context).px2dp(context) - navBottomHeight).dp
            - HaloUtils.haloTopbarHeight.dp.scale() - 160.dp).dpToPx()
    // The current panel and banner heights are subtracted, so panel plus banner plus offset
    // reaches swipeMaxOffset at anchor 1. Example: a 1500px maximum with a 900px panel and no
    // banner gives an anchor at 600px.
    val anchors = mapOf(0f to 0, swipeMaxOffset - (panelHeight + topContentHeight).dpToPx() to 1)

    // A positive IME height becomes the panel height, opens the area, closes any selector panel
    // and snaps the drag back to 0, because the keyboard takes the panel's place. A zero height
    // collapses the area only when no selector or MORE panel is open, so switching from the
    // keyboard to a panel keeps the space.
    KeyboardStateListener { imeHeight ->
        if (imeHeight > 0) {
            keyboardHeight = imeHeight
            hideState = false
            if (currentInputSelector != InputSelector.NONE) {
                currentInputSelector = InputSelector.NONE
            }
            scope.launch { swipeableState.snapTo(0) }
        } else if (currentInputSelector == InputSelector.NONE && !moreNoInputState) {
            hideState = true
        }
    }

    var showSelectMemberDialog by remember { mutableStateOf(false) }
    var showMentionPicker by remember { mutableStateOf(false) }
    var mentionQuery by remember { mutableStateOf("") }

    // Everything is handed over before it is cleared; toList copies the entities so clearing does
    // not empty the sent list. The reply and edit targets are passed along but not reset here.
    val sendMessage = {
        showMentionPicker = false
        onMessageSent(textState, atInfoList.toList(), vm.showReplyState, vm.showEditState)
        atInfoList.clear()
        textState = TextFieldValue()
        resetScroll()
    }

    // Saveable, because the camera app may cause recreation before the result returns and the URI
    // is needed afterwards.
    var photoUri by rememberSaveable { mutableStateOf<Uri?>(null) }
    // On success the inserted URI is sent as a one-element array. The entry is deleted on failure
    // or cancel.
    val takePictureLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        if (success) {
            val uri = photoUri
            if (uri != null && onSendImage != null) {
                onSendImage(arrayOf(uri))
            }
        } else {
            // The entry inserted before launch holds no image, so it is removed.
            photoUri?.let { context.contentResolver.delete(it, null, null) }
        }
    }
    // 图片选择器 launcher（一次可多选）
    val pickMediaLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(9)) { uris ->
        if (uris.isNotEmpty() && onSendImage != null) {
            // The picker allows at most 9 items; an empty result sends nothing.
            onSendImage(uris.toTypedArray())
        }
    }

    // Camera, picture, file, transfer and lucky-box start outside flows and leave
    // currentInputSelector unchanged. Every other selector opens or closes an inline panel.
    val onSelectorChange: (InputSelector) -> Unit = { selector ->
        when (selector) {
            InputSelector.CAMERA -> {
                // An empty MediaStore image row is created first so the camera has a target. If
                // the insert returns null, the camera is not launched.
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
                photoUri = uri
                if (uri != null) {
                    takePictureLauncher.launch(uri)
                }
            }

            // The picker offers both images and videos.
            InputSelector.PICTURE -> pickMediaLauncher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo)
            )

            // An empty selection is ignored.
            InputSelector.FILE -> PickMediaManager.getInstance().filePick(context as FragmentActivity) { files ->
                if (files.isNotEmpty()) onSendFile?.invoke(files)
            }

            // Both show the member dialog, gated further at the end of this function.
            InputSelector.TRANSFER, InputSelector.LUCKYBOX -> showSelectMemberDialog = true

            else -> {
                // Tapping the open selector again closes it. A different selector clears focus,
                // which hides the keyboard, and the panel then takes its space.
                if (currentInputSelector == selector) {
                    currentInputSelector = InputSelector.NONE
                    hideState = true
                    moreNoInputState = false
                } else {
                    focusManager.clearFocus()
                    currentInputSelector = selector
                    hideState = false
                }
            }
        }
    }

    // Any other inputStatus, or a group state that does not allow chatting, shows the tip row in
    // the else branch.
    if (inputStatus == 1 && GroupUtils.groupCanChat(groupStatus)) {
        // Only the emoji panel can be dragged. reverseDirection makes an upward drag increase the
        // offset, and a drag past 110dp settles on the far anchor.
        val swipeModifier = if (currentInputSelector == InputSelector.EMOJI) {
            modifier.swipeable(
                state = swipeableState,
                anchors = anchors,
                orientation = Orientation.Vertical,
                reverseDirection = true,
                thresholds = { _, _ -> FixedThreshold(110.dp) }
            )
        } else {
            modifier.background(Color.Transparent)
        }
        Column(modifier = swipeModifier) {
            // Shown while the text before the cursor ends in an "@" query with no space after it.
            if (showMentionPicker) {
                InlineMentionPicker(
                    chat_id,
                    mentionQuery,
                    navBottomHeight,
                    {},
                    {},
                    { member ->
                        showMentionPicker = false
                        // The picked member replaces the typed "@" and joins the mention list.
                        scope.launch {
                            // The text before the cursor is cut back to its last "@", which is
                            // kept, and the rest after the cursor is held aside. Example: "hi @bo|
                            // there" gives head "hi @" and tail " there".
                            val cursor = textState.selection.start.coerceIn(0, textState.text.length)
                            val head = textState.text.substring(0, cursor).substringBeforeLast('@') + "@"
                            val tail = textState.text.substring(cursor)
                            val text = mutableStateOf(textState.copy(text = head, selection = TextRange(head.length)))
                            // The limit passed is maxLength minus the tail length, so the tail
                            // still fits once it is rejoined.
                            appendUserMention(member.userId, maxLength - tail.length, atInfoList, isGroup, text)
                            // The tail is rejoined and the cursor is placed right after the
                            // inserted mention.
                            textState = text.value.copy(text = text.value.text + tail, selection = TextRange(text.value.text.length))
                        }
                        focusRequester.requestFocus()
                        keyboardController?.show()
                    }
                )
            }
            val noAttachedContent = vm.forwardMessages.isEmpty() && vm.showReplyState == null && vm.showEditState == null
            // 面板收起且没有回复/编辑/转发内容时，显示紧凑输入栏
            val compactMode = hideState && noAttachedContent || moreNoInputState
            // && binds before ||, so the layout is compact when the area is hidden with no banner,
            // or whenever the MORE panel was opened from the compact bar. The expanded layout
            // wraps everything in a padded rounded glass card.
            Column(
                modifier = if (!compactMode) {
                    modifier.padding(horizontal = 12.dp, vertical = 10.dp)
                        .glass(contentBgColor, RoundedCornerShape(20.dp.roundedScale()))
                } else {
                    Modifier
                }
            ) {
                // The banner height is animated and its content has a fixed priority: edit, then
                // forward, then reply.
                Box(modifier = Modifier.fillMaxWidth().height(animatedTopHeight)) {
                    if (vm.showEditState != null) {
                        // Closing the edit banner also empties the text and entities, since they
                        // were loaded from the edited message.
                        RePlayOrEditOrForwardContent(1, {
                            vm.showEditState = null
                            atInfoList.clear()
                            textState = TextFieldValue()
                        }, vm.showEditState)
                    } else if (vm.forwardMessages.isNotEmpty()) {
                        RePlayOrEditOrForwardContent(2, {
                            vm.clearForwardMessages()
                        }, null, vm.forwardMessages, vm.forwardCombine)
                    } else if (vm.showReplyState != null) {
                        RePlayOrEditOrForwardContent(3, {
                            vm.showReplyState = null
                        }, vm.showReplyState)
                    } else {
                        Box(modifier = Modifier) {}
                    }
                }
                Row(
                    modifier = if (compactMode) {
                        modifier.fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .padding(bottom = 20.dp)
                            .height(44.dp.scale())
                    } else {
                        Modifier
                    }
                ) {
                    // The plus button appears only in compact mode when file sending is supported,
                    // and it turns 45 degrees while the MORE panel is open.
                    if (onSendFile != null && compactMode) {
                        val moreIconRotation by animateFloatAsState(
                            if (moreNoInputState) 45f else 0f,
                            tween(durationMillis = 220, easing = FastOutSlowInEasing),
                            label = "moreIconRotation"
                        )
                        Image(
                            painter = painterResource(R.drawable.icon_group_add),
                            contentDescription = "file",
                            modifier = Modifier
                                .padding(end = 6.dp)
                                .size(44.dp.scale())
                                .clip(CircleShape)
                                .graphicsLayer { rotationZ = moreIconRotation }
                                .notIndicationClick {
                                    // Rapid repeat taps are ignored, so the MORE toggle cannot
                                    // flip twice.
                                    if (ClickUtils.isFastClick()) {
                                        return@notIndicationClick
                                    }
                                    // moreNoInputState is set only when this tap opened MORE.
                                    // Closing goes through onSelectorChange, which clears the
                                    // flag.
                                    onSelectorChange(InputSelector.MORE)
                                    if (currentInputSelector == InputSelector.MORE) {
                                        moreNoInputState = true
                                    }
                                }
                                .glass(Color.White.copy(alpha = 0.8f))
                                .padding(8.dp),
                            colorFilter = ColorFilter.tint(Color.Black)
                        )
                    }
                    // In compact mode the whole pill is a tap target that focuses the field and
                    // shows the keyboard.
                    Row(
                        modifier = if (compactMode) {
                            Modifier.fillMaxHeight()
                                .weight(1f)
                                .notIndicationClick {
                                    focusRequester.requestFocus()
                                    keyboardController?.show()
                                }
                                .glass(contentBgColor)
                                .padding(start = 10.dp, end = 10.dp)
                        } else {
                            Modifier
                        },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (compactMode) {
                            Image(
                                painter = painterResource(R.drawable.ic_chat_emoji),
                                contentDescription = "emoji",
                                modifier = Modifier
                                    .size(24.dp.scale())
                                    .notIndicationClick { onSelectorChange(InputSelector.EMOJI) },
                                colorFilter = ColorFilter.tint(contentIconTint)
                            )
                        }
                        Box(modifier = Modifier.weight(1f).padding(bottom = 4.dp)) {
                            UserInputText(
                                Modifier,
                                focusRequester,
                                KeyboardType.Text,
                                { value ->
                                    if (value.text.length <= maxLength) {
                                        // 删除文本后同步移除已失效的 @ 实体
                                        atInfoList.removeAll { entity -> !value.text.contains(entity.url.orEmpty()) }
                                        // Entities whose url is gone from the text are dropped
                                        // first. The mention picker opens in an allowed group with
                                        // a chat id when the text between the last "@" before the
                                        // cursor and the cursor has no space; mentionQuery is the
                                        // part after that "@". Example: "hi @an" with the cursor
                                        // at the end gives query "an", while "hi @an x" closes the
                                        // picker.
                                        val cursor = value.selection.start.coerceIn(0, value.text.length)
                                        val beforeCursor = value.text.substring(0, cursor)
                                        val atIndex = beforeCursor.lastIndexOf('@')
                                        if (isGroup && GroupUtils.groupCanChat(groupStatus) && chat_id.isNotEmpty()
                                            && atIndex >= 0 && !beforeCursor.substring(atIndex).contains(' ')
                                        ) {
                                            mentionQuery = beforeCursor.substring(atIndex + 1)
                                            showMentionPicker = true
                                        } else {
                                            showMentionPicker = false
                                        }
                                        // The value is stored only inside the length check, so an
                                        // edit that would exceed maxLength is discarded and the
                                        // field keeps its old value.
                                        textState = value
                                    }
                                },
                                textState,
                                currentInputSelector == InputSelector.NONE && textFieldFocused,
                                compactMode,
                                { focused ->
                                    if (focused) {
                                        // Focusing the field closes any open panel so the keyboard
                                        // can replace it.
                                        currentInputSelector = InputSelector.NONE
                                    }
                                    textFieldFocused = focused
                                },
                                textFieldFocused,
                                atInfoList,
                                cursorColor,
                                textColor
                            )
                        }
                        if (compactMode) {
                            // The destroy-timer icon shows only when a session exists and
                            // getDestroyIcon returns an icon for its expire_duration.
                            vm.sessionBean?.let { SessionUtils.getDestroyIcon(it.expire_duration) }?.let { destroyIcon ->
                                Image(
                                    painter = painterResource(destroyIcon),
                                    contentDescription = "destroy time",
                                    modifier = Modifier
                                        .size(24.dp.scale())
                                        .clip(CircleShape)
                                        .notIndicationClick { onClickChangeDestroy() },
                                    colorFilter = ColorFilter.tint(contentIconTint)
                                )
                            }
                        }
                    }
                    // The compact mic button shows only when onMicClick is set, and it goes
                    // through the permission-checked micClick.
                    if (compactMode && onMicClick != null) {
                        Image(
                            painter = painterResource(R.drawable.ic_chat_mic),
                            contentDescription = "mic",
                            modifier = Modifier
                                .padding(start = 6.dp)
                                .size(44.dp.scale())
                                .clip(CircleShape)
                                .notIndicationClick { micClick?.invoke() }
                                .glass(Color.White.copy(alpha = 0.8f))
                                .padding(10.dp)
                        )
                    }
                    // The compact send button shows only when showSendWhenHide is true; canSend
                    // decides whether a tap is accepted.
                    if (showSendWhenHide && compactMode) {
                        Image(
                            painter = painterResource(R.drawable.ic_send),
                            contentDescription = "send",
                            modifier = Modifier
                                .padding(start = 6.dp)
                                .size(44.dp.scale())
                                .notIndicationClick(canSend(textState.text)) { sendMessage() }
                                .glass(themeState.zise.copy(alpha = 0.8f))
                                .padding(7.dp)
                        )
                    }
                }
                // The expanded layout puts its actions, including send, in UserInputSelector.
                if (!compactMode) {
                    UserInputSelector(
                        onSelectorChange,
                        isGroup,
                        canSend(textState.text),
                        vm.showEditState != null,
                        onSendFile != null,
                        { sendMessage() },
                        currentInputSelector,
                        Modifier,
                        selectorIconTint,
                        micClick
                    )
                }
            }
            // The height is the animated panel height plus the drag offset, added in px and
            // converted back. The offset is ignored while the mention picker is showing. The
            // background is filled only while a selector panel is open.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(
                        (animatedPanelHeight.dpToPx()
                                + (if (showMentionPicker) 0f else swipeableState.offset.value)).pxToDp()
                    )
                    .background(
                        if (currentInputSelector == InputSelector.NONE) Color.Transparent else contentBgColor,
                        RoundedCornerShape(topStart = 20.dp.roundedScale(), topEnd = 20.dp.roundedScale())
                    )
            ) {
                SelectorExpanded(
                    currentInputSelector,
                    onlyEmoji,
                    { emoji ->
                        val current = textState
                        // The length check counts the whole current text, so an insertion that
                        // would pass maxLength is ignored even when it replaces a selection.
                        // Example: "ab" with 1..2 selected and a two-char emoji gives "a" plus the
                        // emoji, with the cursor at 3.
                        if (current.text.length + emoji.length <= maxLength) {
                            val start = current.selection.start.coerceIn(0, current.text.length)
                            // The end is clamped to at least the start, so replaceRange always
                            // gets a valid range.
                            val end = current.selection.end.coerceIn(start, current.text.length)
                            val newText = current.text.replaceRange(start, end, emoji)
                            textState = TextFieldValue(newText, TextRange(start + emoji.length))
                        }
                    },
                    onSelectSticker,
                    contentIconTint,
                    {
                        // 删除光标前的一个字符（支持 emoji）
                        val current = textState
                        val cursor = current.selection.start.coerceIn(0, current.text.length)
                        if (cursor > 0) {
                            // One code point is removed, so a surrogate pair goes in one press.
                            // Example: "a" plus a two-char emoji with the cursor at 3 becomes "a"
                            // with the cursor at 1. Entities whose url no longer appears are
                            // dropped as well.
                            val count = Character.charCount(current.text.codePointBefore(cursor))
                            val newText = current.text.removeRange(cursor - count, cursor)
                            atInfoList.removeAll { entity -> !newText.contains(entity.url.orEmpty()) }
                            textState = TextFieldValue(newText, TextRange(cursor - count))
                        }
                    },
                    {
                        // The keyboard button focuses the field; the focus callback then sets the
                        // selector to NONE.
                        focusRequester.requestFocus()
                        keyboardController?.show()
                    },
                    { onSelectorChange(InputSelector.CAMERA) },
                    { onSelectorChange(InputSelector.PICTURE) },
                    { onSelectorChange(InputSelector.FILE) },
                    { onSelectorChange(InputSelector.TRANSFER) },
                    { onSelectorChange(InputSelector.LUCKYBOX) }
                )
            }
            // The navigation-bar spacer turns white only while the area is open, so it blends with
            // the panel.
            if (adapterBottom) {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(navBottomHeight.dp)
                        .background(if (hideState) Color.Transparent else Color.White)
                )
            }
        }
    } else {
        // The disabled state shows a fail icon and one tip line in place of the input.
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(vertical = 12.dp.scale()),
                horizontalArrangement = Arrangement.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_chat_send_fail),
                    contentDescription = "show pop icon",
                    modifier = Modifier.size(14.dp.scale())
                )
                Spacer(modifier = Modifier.width(4.dp))
                // groupStatus 2 takes precedence over inputStatus. After that, -1, 2 and 3 each
                // pick a fixed string, and any other value shows the ban text if the group is
                // banned, or else an empty line.
                if (groupStatus == 2) {
                    Text(
                        LanguageUtils.getUiString(R.string.a_disband),
                        style = TextStyle(
                            color = LocalTheme.current.fontT5,
                            fontSize = 13.sp.scale(),
                            fontWeight = FontWeight.W500
                        )
                    )
                } else {
                    val tips = when (inputStatus) {
                        -1 -> LanguageUtils.getUiString(R.string.a_user_delete_account)
                        2 -> LanguageUtils.getUiString(R.string.a_you_re_not_in_this_group)
                        3 -> LanguageUtils.getUiString(R.string.a_you_can_t_send_messages_here)
                        else -> if (GroupUtils.groupIsBan(groupStatus)) {
                            LanguageUtils.getUiString(R.string.a_group_ban)
                        } else {
                            ""
                        }
                    }
                    Text(
                        tips,
                        style = TextStyle(
                            color = LocalTheme.current.fontT5,
                            fontSize = 13.sp.scale(),
                            fontWeight = FontWeight.W500
                        )
                    )
                }
            }
            if (adapterBottom) {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(navBottomHeight.dp)
                        .background(Color.White)
                )
            }
        }
    }

    // The dialog appears only while input is enabled, and for groups only when chatting is
    // allowed. chat_id is passed only for groups and the current user is filtered out. Picking
    // members closes any panel and brings the keyboard back.
    if (showSelectMemberDialog && inputStatus == 1 && (!isGroup || GroupUtils.groupCanChat(groupStatus))) {
        SelectGroupMemberDialog(
            if (isGroup) chat_id else "",
            isSelectMember = true,
            filterUserIds = listOf(HaloUtils.getUserId()),
            onDismiss = { showSelectMemberDialog = false },
            onMembersSelected = { _ ->
                showSelectMemberDialog = false
                currentInputSelector = InputSelector.NONE
                focusRequester.requestFocus()
                keyboardController?.show()
            }
        )
    }
}
