/*
 * Renders the chat input bar: a text field with selector buttons, and above it a swipeable bottom
 * panel whose height follows the soft keyboard and the chosen panel. The text, the current input
 * selector, the panel height, the extended flag and the swipe state are held in remembered state.
 * Every keyboard listener, click, drag and selector callback reads and writes this state. Selector
 * taps lead to permission requests and then the image picker, camera, file picker, emoji or more
 * panel, or the mention dialog. Mentions become entities in the view model's list. Sending hands
 * the text and entities to the caller and then clears them, and the text is saved as a draft on
 * pause and when the input leaves composition.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.rememberSwipeableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.im.halochat.R
import com.im.halochat.extension.dp2Px
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.pic.PickMediaManager
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.ui.chat.bean.User
import com.im.halochat.ui.compose.chat.viewmodel.BaseChatViewModel
import com.im.halochat.ui.compose.common.createImageUri
import com.im.halochat.ui.compose.common.requestPermission
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.launch

/**
 * The caller's view model supplies the shared entity list, the reply and edit entities, the
 * forward messages and draft storage. onMessageSent receives the current text, the live entity
 * list, and the reply and edit entities captured before they are cleared. mentionList feeds the
 * mention dialog, and null is treated as empty.
 */
@OptIn(ExperimentalMaterialApi::class)
@SuppressLint("UnusedBoxWithConstraintsScope", "MutableCollectionMutableState")
@Composable
fun UserInput(
    state: BaseChatViewModel,
    onMessageSent: (TextFieldValue, SnapshotStateList<Entity>, Entity?, Entity?) -> Unit,
    resetScroll: () -> Unit,
    onFilesPicked: ((Array<Uri>) -> Unit)? = null,
    onFontScale: () -> Unit = {},
    modifier: Modifier = Modifier,
    isAt:Boolean = false,
    onFastTransfer: () -> Unit = {},
    onLuckyBox: () -> Unit = {},
    onTransfer: () -> Unit = {},
    mentionList: MutableList<GroupMemberInfo>? = mutableListOf()
) {
    val context = LocalContext.current
    val topShape = RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp)
    val view = LocalView.current
    // Passed to InputSelectorCustom as focusState. It is set false whenever a selector is chosen
    // or the keyboard listener fires.
    var textFieldFocusState by remember { mutableStateOf(false) }
    // Shows ShowAitDialog while true. It is set by the Ait selector and onAitStatusChange, and
    // cleared by focus gain, sending, dismiss and confirm.
    var aitPopupState by remember { mutableStateOf(false) }


    var textState by remember { mutableStateOf(TextFieldValue("")) }
    var currentInputSelector by remember { mutableStateOf(InputSelector.NONE) }
    // Only resets the selector to NONE, which closes whichever panel follows it. It does not touch
    // the soft keyboard itself.
    val dismissKeyboard = { currentInputSelector = InputSelector.NONE }
    // Used after a mention is confirmed to give focus back to the text field.
    val focusRequester = FocusRequester()
    // Used to decide if the keyboard should be shown
    var textFieldFocused by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val bottomHeightDp = rememberUserInputBottomHeight(bottomHeight = 200)
    val navigationHeight = view.getNavigationBar()
    var isExtended by remember { mutableStateOf(false) }
    // Starts as the bottom bar height in px and is replaced by the container's max height each
    // time the drag panel shows. It is the divisor for the drag fraction, so it must not be zero.
    var sheetMaxHeightPx by remember { mutableIntStateOf(dp2Px(bottomHeightDp, context)) }
    // Anchor values are 0 and 1. Animating to 1 goes with isExtended = true and the MORE selector,
    // and 0 with the collapsed panel.
    val draggableState = rememberSwipeableState(initialValue = 0)
    // Observe keyboard state
    val keyboardState by keyboardAsState() // Force close non-emoji/gallery drawers when keyboard shows up
    // Zero means the panel height has not been set yet. The SideEffect below fills it in the first
    // time the drag panel is shown.
    var sheetHeight by remember { mutableIntStateOf(0) }

    // Runs the action directly when the permission is granted, otherwise asks for it first
    val withPermission: (IPermission, () -> Unit) -> Unit = { permission, action ->
        if (XXPermissions.isGrantedPermissions(context, listOf(permission))) {
            action()
        } else {
            requestPermission(context, permission, {
                action()
            }, {
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_add_audio_perminsson2))
            })
        }
    }

    // 使用 ViewModel 状态管理草稿数据
    val draftEntities = state.entities

    // Passed to ShowEditMessageState and InputSelectorCustom, and reset to false when the edit
    // banner's close callback runs.
    var showEditMessageState by remember { mutableStateOf(false) }

    // Saves the current text and entities as a draft when the screen is paused
    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer below is created once per lifecycleOwner. These wrappers let it read the latest
    // text and view model instead of the values captured when the effect started.
    val currentTextState by rememberUpdatedState(textState)
    val currentViewModel by rememberUpdatedState(state)
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                try {
                    // toList() saves a snapshot, so a later clear of the live entity list does not
                    // change the stored draft. Failures are printed and ignored.
                    currentViewModel.saveDraft(currentTextState.text, draftEntities.toList())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Saves once more when the effect leaves composition, so the draft is kept even without an
        // ON_PAUSE. The observer is removed first so it cannot fire after disposal.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            try {
                currentViewModel.saveDraft(currentTextState.text, draftEntities.toList())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Adapts the bottom panel to the height of the soft keyboard
    KeyboardHeightListener { keyboardHeight ->
        if (keyboardHeight > dp2Px(bottomHeightDp, context) + 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                sheetHeight = keyboardHeight - dp2Px(bottomHeightDp, context)
            } else {
                sheetHeight = keyboardHeight
            }
            // The keyboard now takes the space, so an expanded drag panel is animated back to the
            // collapsed anchor.
            if (draggableState.currentValue == 1) {
                scope.launch { draggableState.animateTo(0) }
            }
            isExtended = false
            currentInputSelector = InputSelector.NONE
            // Moves the cursor to the end of the text when the keyboard opens.
            textState = textState.copy(selection = TextRange(textState.text.length))
            textFieldFocusState = false
        } else if (currentInputSelector == InputSelector.NONE) {
            textFieldFocusState = false
            isExtended = true
        }
    }

    // Runs during composition, so a hidden keyboard resets textFieldFocused on every
    // recomposition.
    if (!keyboardState) {
        textFieldFocused = false
    }

    // 控制显示@输入框
    var aitPopupStatus by remember { mutableStateOf(false) }

    var imageUri by remember { mutableStateOf<Uri?>(null) }
    // The TakePicture result only reports success, so the photo uri is read back from imageUri,
    // which is set before launch. A failed or cancelled capture sends nothing.
    val takePictureLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        val uri = imageUri
        if (success && uri != null) {
            onFilesPicked?.invoke(arrayOf(uri))
        }
    }
    // Returns one uri, or null when the user cancels, in which case nothing is sent.
    val pickMediaLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            onFilesPicked?.invoke(arrayOf(uri))
        }
    }

    // While any panel is open, Back closes it instead of leaving the screen.
    BackHandler(currentInputSelector != InputSelector.NONE) {
        dismissKeyboard()
    }

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Runs once when the input first enters composition: it puts the cursor at the end, clears
    // focus and asks for the soft keyboard.
    LaunchedEffect(Unit) {
        textState = textState.copy(selection = TextRange(textState.text.length))
        focusManager.clearFocus()
        keyboardController?.show()
    }

    BoxWithConstraints(modifier = modifier) {
    // The container's max height in px. It is used for the sheet heights, the drag range and
    // sheetMaxHeightPx.
    val height = constraints.maxHeight
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        ShowEditMessageState(showEditMessageState, state) {
            dismissKeyboard()
            showEditMessageState = false
        }
        ReplyShowMessageState(state) {
            dismissKeyboard()
        }

        // SideEffect runs after every composition that shows the panel. Only the first one, while
        // sheetHeight is still 0, sets the full height and selects MORE.
        if (dragPanelShow()) {

            SideEffect {
                sheetMaxHeightPx = height
                if (sheetHeight == 0) {
                    sheetHeight = sheetMaxHeightPx
                    currentInputSelector = InputSelector.MORE
                }
            }
        // The drag offset as a share of the max height. For example, offset 450 with a max of 1800
        // gives 0.25.
        val fraction = draggableState.offset.value / sheetMaxHeightPx.toFloat()
            // The onClick lambda returns a Boolean. With true it toggles between anchors and
            // returns false. With false it clears isExtended and returns whether the panel is
            // expanded.
            BottomFrameDrag(height, navigationHeight, isExtended, fraction, topShape,
                onClick = {
                    if (it) {
                        if (draggableState.currentValue == 0) {
                            try {
                                view.hideKeyboard()
                                focusManager.clearFocus()
                                isExtended = true
                                currentInputSelector = InputSelector.MORE
                                scope.launch { draggableState.animateTo(1) }
                                // The expanded sheet is the container height minus the bar. For
                                // example, 1800 - 600 = 1200 px.
                                sheetHeight = (height - dp2Px(bottomHeightDp, context)).toInt()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            false
                        } else {
                            try {
                                view.hideKeyboard()
                                focusManager.clearFocus()
                                isExtended = false
                                scope.launch { draggableState.animateTo(0) }
                                // Collapsing sets the sheet back to the full container height.
                                sheetHeight = height
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            false
                        }
                    } else {
                        isExtended = false
                        // Returns true only when the swipe state sits at the expanded anchor.
                        draggableState.currentValue == 1
                    }
                },
                onFontScale = onFontScale,
                onFilesPicked = onFilesPicked,
                onUpDrag = {
                    isExtended = false
                    scope.launch { draggableState.animateTo(0) }
                },
                onFastTransfer = onFastTransfer,
                onLuckyBox = onLuckyBox,
                onTransfer = onTransfer,
                bottomHeightDp = bottomHeightDp,
                contentState = textState,
                canSend = canSend(contentState = textState),
                onContentChange = { textState = it },
                onClearContentChange = { textState = TextFieldValue() }
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // On send, the reply and edit entities are captured before the view model clears them.
            // Forward messages, entities, text and the draft are then cleared. The entity list
            // given to onMessageSent is cleared right after the call, so the receiver must copy it
            // to keep it. resetScroll runs only when the message was not an edit.
            InputSelectorCustom(
                selectedInput = currentInputSelector,
                contentState = textState,
                modifier = Modifier
                    .fillMaxWidth()
                    .nestedScroll(
                        rememberNestedScroll(
                            draggableState,
                            (height - dp2Px(bottomHeightDp, context)).toFloat(),
                            0f,
                            render = { delta ->
                                val offsetY = (height - dp2Px(bottomHeightDp, context)).toFloat()
                                val y = draggableState.offset.value + delta / 500
                                val minY = 0F
                                when {
                                    // The new offset is the current offset plus delta/500, clamped
                                    // to 0 to container-minus-bar. For example, with a range of
                                    // 1200 and offset 1190, a delta of 10000 gives 1210, which
                                    // clamps to 1200.
                                    y >= offsetY -> offsetY
                                    y <= minY -> 0F
                                    else -> y
                                }
                            },
                            onDragStopped = {
                                val targetValue =
                                    if (draggableState.currentValue == 0) 1 else 0
                                scope.launch { draggableState.animateTo(targetValue) }
                                if (targetValue == 1) {
                                    // Every drag stop flips to the other anchor whatever the
                                    // distance dragged. Flipping to expanded also opens MORE. The
                                    // callback returns the fling's vertical velocity.
                                    isExtended = true
                                    currentInputSelector = InputSelector.MORE
                                }
                                it.velocityY
                            },
                        )
                    ),
                onContentChange = { textState = it },
                onSelectorChange = { selector ->
                    focusManager.clearFocus()
                    textFieldFocusState = false

                    when (selector) {

                        // Android 13+ asks for the media images permission and older versions for
                        // external storage. The picker is then limited to images, and denial shows
                        // a toast.
                        InputSelector.PICTURE -> {
                            val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                PermissionLists.getReadMediaImagesPermission()
                            } else {
                                PermissionLists.getReadExternalStoragePermission()
                            }

                            requestPermission(context, permission, {
                                pickMediaLauncher.launch(
                                    PickVisualMediaRequest(
                                        ActivityResultContracts.PickVisualMedia.ImageOnly // 仅限图片
                                    )
                                )
                            }, { ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_no_permission)) })
                        }

                        // The capture uri is created only after the camera permission is granted.
                        // If createImageUri returns null, the camera is not launched.
                        InputSelector.CAMERA -> {
                            val permission = PermissionLists.getCameraPermission()
                            requestPermission(context, permission, {
                                val uri = createImageUri(context)
                                imageUri = uri
                                if (uri != null) {
                                    takePictureLauncher.launch(uri)
                                }
                            }, {
                                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_no_camera_permission))
                            })
                        }

                        // The context is cast to FragmentActivity, so the host must be one or the
                        // cast throws. An empty result is ignored.
                        InputSelector.FILE ->
                            PickMediaManager.getInstance().filePick(context as FragmentActivity) { files ->
                                if (files.isEmpty()) {
                                    return@filePick
                                }
                                onFilesPicked?.invoke(files)
                            }

                        InputSelector.FONTSCALE ->
                            onFontScale()

                        // The first tap opens the more panel at 95 dp. A second tap while it is
                        // open closes it and marks the panel extended.
                        InputSelector.MORE -> {
                            if (currentInputSelector != InputSelector.MORE) {
                                sheetHeight = dp2Px(95, context)
                                isExtended = false
                                currentInputSelector = selector
                            } else {
                                isExtended = true
                                currentInputSelector = InputSelector.NONE
                            }

                        }
                        // These two selectors have no action here.
                        InputSelector.TRANSFER, InputSelector.LUCKYBOX -> {

                        }
                        // The emoji sheet is 322 dp plus the bottom bar height, both converted to
                        // px.
                        InputSelector.EMOJI -> {
                            sheetHeight = dp2Px(322, context) + dp2Px(bottomHeightDp, context)
                            isExtended = false
                            currentInputSelector = selector
                        }

                        // Only opens the mention dialog. The selector and panels stay as they are.
                        InputSelector.Ait -> {
                            aitPopupState = true
                        }

                        else -> {
                            isExtended = false
                            currentInputSelector = selector
                        }
                    }
                },
                onSendMessage = {
                    aitPopupState = false
                    val showReplyState = state.showReplyState
                    val showEditState = state.showEditState
                    onMessageSent(textState, draftEntities, showReplyState, showEditState)
                    state.showReplyState = null
                    state.showEditState = null
                    state.clearForwardMessages()
                    draftEntities.clear()
                    textState = TextFieldValue()
                    state.clearDraft() // 清除草稿数据
                    if (showEditState == null) resetScroll()
                },
                onTextFieldFocused = { focused ->
                    textFieldFocusState = focused
                    // 确保输入框聚焦时关闭表情面板
                    if (focused) {
                        // Focusing the text field closes any open panel.
                        currentInputSelector = InputSelector.NONE
                    }
                },
                focusState = textFieldFocusState,
                focusRequester = focusRequester,
                onRequestPermission = withPermission,
                onFocusChanged = { focused ->
                    textFieldFocused = focused
                    if (focused) {
                        // Gaining focus also closes the mention popup.
                        currentInputSelector = InputSelector.NONE
                        aitPopupState = false
                    }
                },
                showEditMessageState = showEditMessageState,
                isAt = isAt,
                onAitStatusChange = { status ->
                        aitPopupState = status
                    },
            )

            // The dialog stays up until it is dismissed or a member is confirmed. Both paths clear
            // aitPopupState.
            if (aitPopupState) {
                ShowAitDialog(
                    onDismiss = { aitPopupState = false },
                    onConfirm = {
                        val lastSymbolIndex = textState.text.substring(0, textState.selection.start)
                            .lastIndexOf('@')

                        if (lastSymbolIndex != -1) {
                            // 获取@符之前的内容和后续内容
                            val targetString = textState.text.substring(0, lastSymbolIndex)
                            // The last '@' before the cursor marks where the typed query starts.
                            // Text from that '@' to the cursor is replaced, and text after the
                            // cursor is kept. For example, "hi @jo" with the cursor at 6 has the
                            // '@' at 3, so "hi " is kept and nothing follows it.
                            val aftTargetString = textState.text.substring(textState.selection.start)
                            val chatUser = it
                            val disPlayName = UserUtils.getDisPlayName(chatUser)
                            // The inserted text is "@username(name) ", with a trailing space that
                            // separates it from what follows.
                            val specialText = "@${chatUser.username.ifEmpty { "" }}(${chatUser.name}) "

                            val updatedText = targetString + specialText + aftTargetString
                            // At 4096 characters or more the text is left unchanged and a toast is
                            // shown, but the popup still closes and focus returns.
                            if (updatedText.length >= 4096) {
                                ToastUtil.show("Cannot send, Maximum:4,096 characters")
                            } else {
                                // Places the cursor right after the inserted mention. For example,
                                // "hi " (3) plus a 12-character mention gives 15.
                                var newCursorPosition = targetString.length + specialText.length
                                textState =  TextFieldValue(text = updatedText, selection = TextRange(newCursorPosition))

                                // Passes the mention's length and its start index in the text, the
                                // type "mention", the inserted text, and a User built from the
                                // display name, user id and whether group_id is non-empty.
                                val entity = Entity(specialText.length, targetString.length, "mention", specialText, User(disPlayName, chatUser.userId, !chatUser.group_id.isNullOrEmpty()))
                                draftEntities.add(entity)
                            }

                        }
                        aitPopupState = false
                        focusRequester.requestFocus()
                        keyboardController?.show()
                    },
                    mentionList = mentionList ?: emptyList()
                )
            }
        }
    }
    }
}
