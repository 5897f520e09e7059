/*
 * Draws a chat bubble that shares a group: a tinted rounded card with the group icon and name, an
 * optional member count, a round group avatar, a thin divider and a centred action label. The tint
 * and label colour come from the sender's avatar colour, or a fixed default. One gesture detector
 * covers the whole card. A tap plays context-click haptics and calls onViewGroupClick. A long
 * press plays long-press haptics and calls onLongPress.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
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
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.UserUtils

@Composable
fun GroupShareCard(
    data: ShareCardData,
    isUserMe: Boolean,
    userInfo: UserInfo?,
    onViewGroupClick: () -> Unit,
    onLongPress: () -> Unit = {}
) {
    val context = LocalContext.current
    val screenWidth = ScreenUtils.getScreenWidth(context)

    // The colour string is used only when it is not blank and is exactly 7 or 9 characters long.
    // For example, "#FF0000" (7) is kept, while "red" (3), an empty value or a null userInfo falls
    // back to the default string.
    val avatarColorStr = userInfo?.avatar_color?.takeIf { it.isNotBlank() && (it.length == 9 || it.length == 7) } ?: "#00B600"
    val accentColor = UserUtils.getAvatarColor(avatarColorStr)

    val haptic = LocalHapticFeedback.current
    // This spacer and the one at the end are emitted as siblings of the card, not inside it. They
    // give an 8dp gap above and below only when the caller stacks its children vertically.
    Spacer(modifier = Modifier.height(8.dp))
    // The width is a fixed fraction of the screen width in pixels, then converted to dp. For
    // example, a 1080 px screen gives about 693.9 px.
    Column(
        modifier = Modifier.width((screenWidth * 0.64248705f).pxToDp())
            .clip(RoundedCornerShape(12.dp.scale()))
            .background(accentColor.copy(alpha = 0.1f))
            .pointerInput(data) {
                // A tap and a long press never both fire for one touch. Once the hold passes the
                // long-press timeout, only onLongPress runs.
                detectTapGestures(
                    onLongPress = { 
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        onLongPress()
                    },
                    onTap = {
                        haptic.performHapticFeedback(HapticFeedbackType.ContextClick)
                        onViewGroupClick()
                    }
                )
            }
            .padding(12.dp.scale())
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weight makes the text column take whatever width is left after the 48dp avatar.
            // A long name is then ellipsized instead of pushing the avatar out of the row.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        painter = painterResource(R.drawable.ic_card_group),
                        contentDescription = "",
                        modifier = Modifier.size(16.dp.scale())
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = data.name ?: "",
                        color = LocalTheme.current.fontT1,
                        fontSize = 15.sp.scale(),
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // When the count is null, the whole member line is left out, so the name sits
                // alone beside the avatar.
                if (data.member_num != null) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_group_members, formatMemberCount(data.member_num)),
                        color = LocalTheme.current.fontT5,
                        fontSize = 13.sp.scale(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            Box(
                modifier = Modifier
                    .size(48.dp.scale())
                    .clip(CircleShape)
                    .background(Color(0xFFE8F5E9))
            ) {
                // The avatar colour and name are passed empty, so only data.avatar drives the
                // image. The light circle behind it shows wherever the image does not cover the
                // box.
                HaloImageView(
                    source = ImageSource.Avatar(
                        avatar = data.avatar ?: "",
                        avatarColor = "",
                        name = ""
                    ),
                    modifier = Modifier
                        .size(48.dp.scale())
                        .clip(CircleShape)
                )
            }
        }
        Spacer(modifier = Modifier.height(12.dp.scale()))
        // Padding is applied before background, so the 1dp line is drawn inset by 10dp on each
        // side rather than edge to edge.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp.scale())
                .padding(horizontal = 10.dp)
                .background(LocalTheme.current.black.copy(alpha = 0.05f))
        )
        Spacer(modifier = Modifier.height(8.dp.scale()))
        // The label reuses the accent colour, so it matches the card's tint.
        Text(
            text = LanguageUtils.getUiString(R.string.a_card_group),
            modifier = Modifier.fillMaxWidth(),
            color = accentColor,
            fontSize = 14.sp.scale(),
            fontWeight = FontWeight.W600,
            textAlign = TextAlign.Center
        )
    }
    Spacer(modifier = Modifier.height(8.dp))
}

/**
 * Uses the default locale's grouping separator. For example, 12345 becomes "12,345" in an English
 * locale.
 */
private fun formatMemberCount(count: Int): String {
    return String.format("%,d", count)
}
