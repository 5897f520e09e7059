/*
 * Renders a chat message card for a shared document: a header, an optional title with a file-type
 * icon, an optional cover image and description, and a footer with a permission line and a
 * copy-link button. Taps and long presses on the card give haptic feedback and are passed to the
 * caller. DocPermissionBar shows the permission line in one of three forms: a receiver label built
 * from the viewer's own permission, a tappable sender line that opens
 * DocPermissionBottomSheetContent, or a read-only sender line. Picking a new permission updates
 * local state at once and then launches applyDocPermissionChange with the state holders in the
 * composable's coroutine scope. getPermissionLabel and getReceiverPermissionLabel turn permission
 * codes into localized text.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.dialog.HaloBottomDialog
import com.im.halochat.utils.Constance
import com.im.halochat.utils.FileUtils
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.launch

/**
 * 共享文档卡片
 */
@Composable
fun DocShareCard(
    data: ShareCardData,
    isUserMe: Boolean,
    isGroup: Boolean = false,
    peerName: String? = null,
    chatId: String = "",
    userInfo:UserInfo?,
    onCardClick: () -> Unit,
    onLongPress: () -> Unit = {}
) {
    // The card width is a fixed share of the screen's pixel width. For a 1080 px screen it is 1080
    // × 0.64248705 ≈ 693.9 px, which pxToDp then converts to dp, so the card takes the same share
    // on any screen.
    val context = LocalContext.current
    val screenWidth = com.im.halochat.utils.ScreenUtils.getScreenWidth(context)
    val cardWidth = pxToDp(screenWidth * 0.64248705f)

    // The sender's avatar colour tints both the card background and the permission text. With no
    // userInfo or no avatar_color, the fallback "#00B600" is used.
    val avatarColor = userInfo?.avatar_color ?: "#00B600"
    // Only strings of length 7 or 9 pass, which fits "#RRGGBB" and "#AARRGGBB". A blank value, or
    // one like "#FFF" (length 4), is replaced by the default before it reaches
    // UserUtils.getAvatarColor.
    val avatarColorOrDefault = if(avatarColor.isNullOrBlank()||(avatarColor.length != 7 && avatarColor.length != 9)) "#00B600" else avatarColor
    val color = UserUtils.getAvatarColor(avatarColorOrDefault)

    val theme = LocalTheme.current
    // This spacer and the one after the Column are emitted into the caller's layout, giving an
    // unscaled 8 dp above and below the card.
    Spacer(Modifier.height(8.dp))
    val haptic = LocalHapticFeedback.current
    Column(
        modifier = Modifier
            .width(cardWidth)
            .clip(RoundedCornerShape(scale(12.dp)))
            .background(color.copy(alpha = 0.1f))
            .pointerInput(data) {
                // pointerInput is keyed on data, so the detector, together with the onCardClick
                // and onLongPress it captured, restarts only when data changes. A long press and a
                // tap each trigger a different haptic type before calling their handler.
                detectTapGestures(
                    onLongPress = {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        onLongPress()
                    },
                    onTap = {
                        haptic.performHapticFeedback(HapticFeedbackType.ContextClick)
                        onCardClick()
                    }
                )
            }
            .padding(scale(12.dp))
    ) {
        // Logo + "文档卡片"
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(R.drawable.ic_docs_logo),
                contentDescription = null,
                modifier = Modifier.size(scale(20.dp))
            )
            Spacer(Modifier.width(scale(6.dp)))
            // The header text keeps a fixed blue whatever the theme and is cut to one line.
            Text(
                text = LanguageUtils.getUiString(R.string.a_docs_card),
                color = Color(0xFF2F65E2),
                fontSize = scale(13.sp),
                fontWeight = androidx.compose.ui.text.font.FontWeight.W600,
                maxLines = 1
            )
        }

        // 标题 + 文件类型图标
        if (!data.title.isNullOrEmpty()) {
            // The whole title row, icon included, is left out when title is null or empty.
            Spacer(Modifier.height(scale(8.dp)))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The file-type icon is looked up from doc_type through
                // FileUtils.queryFileIconByExtension.
                Image(
                    painter = painterResource(FileUtils.queryFileIconByExtension(data.doc_type)),
                    contentDescription = null,
                    modifier = Modifier.size(scale(14.dp))
                )

                // This 4 dp gap does not go through scale, unlike the spacing around it.
                Spacer(Modifier.width(4.dp))

                // A long title wraps to two lines and then ends with an ellipsis.
                Text(
                    text = data.title,
                    color = theme.fontT1,
                    fontSize = scale(15.sp),
                    fontWeight = FontWeight.W600,
                    overflow = TextOverflow.Ellipsis,
                    lineHeight = scale(22.sp),
                    maxLines = 2
                )
            }
        }


        // 图片（如果有）

        if (!data.img.isNullOrEmpty()) {
            // The cover is drawn only for a non-empty img URL. FillWidth with wrapContentHeight
            // lets the image take the full card width and a height that follows its own
            // proportions.
            Spacer(Modifier.height(scale(8.dp)))
            HaloImageView(
                source = ImageSource.Url(data.img),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(scale(8.dp))),
                contentScale = ContentScale.FillWidth
            )
        }
        // This 12 dp gap is always added. When there is a description, the gap above its text is
        // 12 + 10 = 22 scaled dp.
        Spacer(Modifier.height(scale(12.dp)))
        // 描述（如果有）
        if (!data.desc.isNullOrEmpty()) {

            Spacer(Modifier.height(scale(10.dp)))
            Text(
                text = data.desc,
                color = theme.fontT1,
                fontSize = scale(14.sp),
                fontWeight = androidx.compose.ui.text.font.FontWeight.W600,
                overflow = TextOverflow.Ellipsis,
                lineHeight = scale(20.sp),
                maxLines = 2
            )
        }

        // 权限栏
        if(data.status == "normal" || data.status != "delete"){

            // This footer block runs for any status other than "delete", including a null status.
            Spacer(Modifier.height(scale(8.dp)))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only a "normal" document gets a permission line. For other statuses, the
                // weighted Spacer takes its place so the copy button still sits at the right end.
                if (data.status == "normal") {
                    // The Box takes all the width the copy button leaves. A null permissions list
                    // is passed as an empty list, and a null url as an empty string.
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        DocPermissionBar(
                            isUserMe = isUserMe,
                            isGroup = isGroup,
                            peerName = peerName,
                            chatId = chatId,
                            permission = data.permission,
                            targetPermission = data.target_permission,
                            settingPermissions = data.permissions ?: emptyList(),
                            accentColor = color,
                            docUrl = data.url ?: ""
                        )
                    }
                } else {
                    Spacer(Modifier.weight(1f))
                }
                if (data.status != "delete") {
                    Spacer(Modifier.width(8.dp))
                    // 复制链接按钮
                    Image(
                        painter = painterResource(R.drawable.ic_card_copy),
                        contentDescription = null,
                        modifier = Modifier
                            .size(scale(18.dp))
                            .clickable {
                                // In a group chat where GroupUtils.canCopy is false, a toast is
                                // shown and nothing is copied. Single chats skip this check.
                                if (SessionUtils.isGroup(chatId) && !GroupUtils.canCopy(chatId)) {
                                    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_docs_copy))
                                    return@clickable
                                }
                                // A missing or blank url copies nothing and gives no feedback.
                                val link = data.url ?: ""
                                if (link.isNotBlank()) {
                                    Tools.copy(link, Constance.context)
                                }
                            }
                    )
                }

            }
        }

    }
    Spacer(Modifier.height(8.dp))
}

/**
 * Maps a permission code to the sender-side label. "manage" and "owner" share one label. Any other
 * code, such as "delete" or an empty string, gives the no-permission label.
 */
private fun getPermissionLabel(permission: String): String {
    return when (permission) {
        "remove" -> LanguageUtils.getUiStringCommon(R.string.a_remove_permission)
        "edit" -> LanguageUtils.getUiStringCommon(R.string.a_can_edit)
        "read" -> LanguageUtils.getUiStringCommon(R.string.a_can_view)
        "manage" -> LanguageUtils.getUiStringCommon(R.string.a_can_manage)
        "owner" -> LanguageUtils.getUiStringCommon(R.string.a_can_manage)

        else -> LanguageUtils.getUiStringCommon(R.string.a_no_have_permission)
    }
}

/**
 * Maps the viewer's own permission code to receiver-side wording. "edit" and "read" give the same
 * label, "manage" and "owner" give another, and anything else gives the you-have-no-permission
 * text.
 */
private fun getReceiverPermissionLabel(permission: String): String {
    return when (permission) {
        "edit", "read" -> LanguageUtils.getUiStringCommon(R.string.a_you_can_view)
        "manage", "owner" -> LanguageUtils.getUiStringCommon(R.string.a_you_can_manage)
        else -> LanguageUtils.getUiStringCommon(R.string.a_you_no_hava_permission)
    }
}

/**
 * Draws the permission line. permission drives what a receiver sees. targetPermission seeds the
 * level shown after the peer name or the all-members label. settingPermissions lists the codes the
 * sender can switch to; when it is empty, the sender sees a line that cannot be tapped.
 */
@Composable
private fun DocPermissionBar(
    isUserMe: Boolean,
    isGroup: Boolean,
    peerName: String?,
    chatId: String,
    permission: String?,
    targetPermission: String?,
    settingPermissions: List<String>,
    accentColor: Color,
    docUrl: String
) {
    val theme = LocalTheme.current
    // Local copy of targetPermission that a pick updates at once. Because remember is keyed on
    // targetPermission, the local value is dropped whenever the bar is recomposed with a different
    // targetPermission.
    val stateHolder = remember(targetPermission) { mutableStateOf(targetPermission ?: "") }
    var state by stateHolder
    // Request counter that survives recomposition. Each permission change increments it and hands
    // the new value to its request, so requests carry the order in which they were made.
    val upHolder = remember { mutableStateOf(0) }
    var up by upHolder
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Without a permission of their own, sender and receiver alike see only the no-permission
    // text, and nothing else is drawn.
    if (permission.isNullOrEmpty()) {
        Text(
            text = LanguageUtils.getUiStringCommon(R.string.a_you_no_hava_permission),
            color = theme.fontT1,
            fontSize = scale(13.sp),
            fontWeight = FontWeight.W500,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        return
    }

    // A receiver's label comes from their own permission, not from state.
    if (!isUserMe) {
        Text(
            text = getReceiverPermissionLabel(permission),
            color = theme.fontT1,
            fontSize = scale(13.sp),
            fontWeight = FontWeight.W500,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    } else {
        // A non-empty settingPermissions list makes the line tappable. Otherwise the else branch
        // draws the same text read-only.
        if(settingPermissions.isNotEmpty()){
            // In a group the label is the all-members string; in a single chat it is peerName, or
            // nothing when that is null.
            val label = if (isGroup) LanguageUtils.getUiStringCommon(R.string.a_all_members) else (peerName ?: "")
            Row(
                modifier = Modifier
                    .clickable {
                        // Taps are ignored while state is empty, which is also when no arrow is
                        // drawn.
                        if (state.isEmpty()) return@clickable

                        // The sheet is shown through the activity's supportFragmentManager, so the
                        // host context must be a FragmentActivity; the cast throws otherwise.
                        HaloBottomDialog(
                            content = { dismiss ->
                                DocPermissionBottomSheetContent(
                                    permissions = settingPermissions,
                                    currentPermission = state,
                                    onPermissionSelected = { newPermission ->
                                        dismiss()
                                        if(newPermission != state){// 有切换权限，才需要调用接口请求
                                            // The previous value is kept before state is set to
                                            // the new choice. It is passed on with the states of up
                                            // and state, so the request handler can read the
                                            // latest request and write the permission back.
                                            val oldPermission = state
                                            state = newPermission
                                            // Starting from 0, two quick picks raise up to 1 and
                                            // then 2. Each coroutine receives its own targetUid,
                                            // while upHolder ends at 2.
                                            up += 1
                                            val targetUid = up
                                            // For a single chat, the request gets the other user's
                                            // id taken from chatId, or an empty string if none is
                                            // found. A group chat passes chatId unchanged, and the
                                            // raw chatId is passed separately as well.
                                            val cid = if (SessionUtils.isSingle(chatId))
                                                SessionUtils.getSingleUerId(chatId) ?: ""
                                            else
                                                chatId
                                            // The document id is extracted from the shared url. A
                                            // url it cannot parse gives an empty id, and the
                                            // request is still launched.
                                            val docId = LinkPreviewParser.extractDocId(docUrl) ?: ""
                                            // The request runs in the composable's scope, so it is
                                            // cancelled if this bar leaves the composition before
                                            // it finishes.
                                            scope.launch {
                                                applyDocPermissionChange(isGroup, cid, newPermission, docId, docUrl, chatId, targetUid, oldPermission, upHolder, stateHolder)
                                            }
                                        }

                                    },
                                    onCancel = {
                                        dismiss()
                                    }
                                )
                            }
                        ).show((context as androidx.fragment.app.FragmentActivity).supportFragmentManager, "DOC_PERMISSION")
                    }
                    .padding(vertical = scale(4.dp)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With an empty state, the line shows the no-permission text and no arrow.
                if (state.isEmpty()) {
                    val noPerm = LanguageUtils.getUiStringCommon(R.string.a_no_have_permission)
                    if (isGroup) {
                        // In a group, the label and the text share one Text, so the whole line is
                        // ellipsized together.
                        Text(text = "$label $noPerm", color = theme.fontT1, fontSize = scale(13.sp), fontWeight = FontWeight.W500, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    } else {
                        // In a single chat, the peer name is weighted without filling. A long name
                        // is therefore ellipsized first, while the permission text after it stays
                        // whole.
                        if (label.isNotEmpty()) { Text(text = label, modifier = Modifier.weight(1f, false), color = theme.fontT1, fontSize = scale(13.sp), fontWeight = FontWeight.W500, overflow = TextOverflow.Ellipsis, maxLines = 1); Spacer(Modifier.width(scale(4.dp))) }
                        Text(text = noPerm, color = theme.fontT1, fontSize = scale(13.sp), fontWeight = FontWeight.W500, maxLines = 1)
                    }
                } else {
                    if (isGroup) {
                        Text(
                            text = buildAnnotatedString {
                                // Label and permission are two spans of one Text, so only the
                                // permission takes the accent colour.
                                withStyle(SpanStyle(color = theme.fontT1)) { append(label); append(" ") }
                                withStyle(SpanStyle(color = accentColor)) { append(getPermissionLabel(state)) }
                            },
                            fontSize = scale(13.sp), fontWeight = FontWeight.W500,
                            overflow = TextOverflow.Ellipsis, maxLines = 1
                        )
                    } else {
                        if (label.isNotEmpty()) { Text(text = label, modifier = Modifier.weight(1f, false), color = theme.fontT1, fontSize = scale(13.sp), fontWeight = FontWeight.W500, overflow = TextOverflow.Ellipsis, maxLines = 1); Spacer(Modifier.width(scale(4.dp))) }
                        Text(text = getPermissionLabel(state), color = accentColor, fontSize = scale(13.sp), fontWeight = FontWeight.W500, maxLines = 1)
                    }
                    // The arrow is drawn only when a permission is set, marking the line as
                    // tappable.
                    Icon(
                        imageVector = Icons.Default.KeyboardArrowDown,
                        contentDescription = null,
                        modifier = Modifier.size(scale(16.dp)),
                        tint = accentColor
                    )
                }
            }

        }else{
            // Read-only form: the same label rules apply, but all text is in fontT1, with no arrow
            // and no click handler. An empty state shows the no-permission label through
            // getPermissionLabel.
            val label = if (isGroup) LanguageUtils.getUiStringCommon(R.string.a_all_members) else (peerName ?: "")
            Row(
                modifier = Modifier.padding(vertical = scale(4.dp)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (isGroup) {
                    Text(
                        text = buildAnnotatedString {
                            withStyle(SpanStyle(color = theme.fontT1)) { append(label); append(" ") }
                            withStyle(SpanStyle(color = theme.fontT1)) { append(getPermissionLabel(state)) }
                        },
                        fontSize = scale(13.sp), fontWeight = FontWeight.W500,
                        overflow = TextOverflow.Ellipsis, maxLines = 1
                    )
                } else {
                    if (label.isNotEmpty()) { Text(text = label, modifier = Modifier.weight(1f, false), color = theme.fontT1, fontSize = scale(13.sp), fontWeight = FontWeight.W500, overflow = TextOverflow.Ellipsis, maxLines = 1); Spacer(Modifier.width(scale(4.dp))) }
                    Text(text = getPermissionLabel(state), color = theme.fontT1, fontSize = scale(13.sp), fontWeight = FontWeight.W500, maxLines = 1)
                }
            }
        }


    }
}

/**
 * Builds the permission sheet: one button per code, then a cancel button. Each button calls
 * onPermissionSelected with its raw code, and the caller decides whether that differs from the
 * current permission.
 */
@Composable
private fun DocPermissionBottomSheetContent(
    permissions: List<String>,
    currentPermission: String,
    onPermissionSelected: (String) -> Unit,
    onCancel: () -> Unit
) {
    val theme = LocalTheme.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
        ) {
            // Choices appear in list order, and a duplicate code shows up twice.
            permissions.forEach { perm ->
                val isDelete = perm == "delete"
                // Each choice is a full-width pill drawn with RoundedCornerShape(100.dp). Padding
                // comes after clickable, so the whole padded area responds to taps.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            theme.fontT3.copy(alpha = 0.2f),
                            RoundedCornerShape(100.dp)
                        )
                        .clickable { onPermissionSelected(perm) }
                        .padding(vertical = 14.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The "delete" code is drawn in red. Its text comes from getPermissionLabel,
                    // which maps it to the no-permission label.
                    Text(
                        text = getPermissionLabel(perm),
                        color = if (isDelete) Color(0xFFFF3B30) else theme.fontT1,
                        fontSize = scale(16.sp),
                        fontWeight = FontWeight.W600
                    )
                }
                // A spacer follows every choice, the last one too, which leaves 12 dp between the
                // list and the cancel button.
                Spacer(Modifier.height(12.dp))
            }
        }
        // Cancel only calls onCancel. The caller closes the sheet, and no request is sent.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(theme.fontT3.copy(alpha = 0.2f), RoundedCornerShape(100.dp))
                .clickable { onCancel() }
                .padding(vertical = 14.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = LanguageUtils.getUiStringCommon(R.string.buttons_cancel),
                color = theme.fontT1,
                fontSize = scale(16.sp),
                fontWeight = FontWeight.W600
            )
        }
    }
}
