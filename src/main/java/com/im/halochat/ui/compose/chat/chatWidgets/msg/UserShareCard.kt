/*
 * Renders a shared contact as a tappable chat card showing a name, an optional @username, a round
 * avatar and a centered "send message" action. The card tint comes from the viewer's UserInfo
 * avatar colour, falling back to a fixed default. A tap or long press anywhere on the card gives
 * haptic feedback and then calls the matching caller lambda.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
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

/**
 * isUserMe is never read in this body. userInfo supplies only the tint colour and the avatar
 * state, while data supplies the name, username and avatar.
 */
@Composable
fun UserShareCard(
    data: ShareCardData,
    isUserMe: Boolean,
    userInfo: UserInfo?,
    onSendMessageClick: () -> Unit,
    onLongPress: () -> Unit = {}
) {
    val context = LocalContext.current
    // The width is passed through pxToDp below, so the card's width is a fixed share of the
    // screen.
    val width: Int = ScreenUtils.getScreenWidth(context)

    // 安全获取头像颜色
    val color = if (userInfo?.avatar_color?.isBlank() != true &&
        (userInfo?.avatar_color?.length == 9 || userInfo?.avatar_color?.length == 7)) {
        // Only strings of length 7 or 9 reach this point. A null UserInfo makes both length checks
        // false, so it falls through to the default in the else branch.
        userInfo?.avatar_color ?: "#00B600"
    } else {
        "#00B600"
    }
    // This single colour tints the card background at 10% alpha and colours the action text at
    // full strength.
    val query: Color = UserUtils.getAvatarColor(color)
    //内容区域
    Spacer(modifier = Modifier.height(8.dp))
    // The two Spacers around the Column add unscaled 8dp gaps above and below the card in the
    // parent layout.
    val haptic = LocalHapticFeedback.current
    // For example, a 1080px-wide screen gives 1080 × 0.642487046 ≈ 693.9px, which is then
    // converted to dp.
    Column(
        modifier = Modifier
            .width(pxToDp(width * 0.642487046f))
            .clip(RoundedCornerShape(scale(12.dp)))
            .background(query.copy(alpha = 0.1f))
            .pointerInput(data) {
                // pointerInput is keyed on data, so the gesture detector restarts when the card's
                // data changes. Both handlers fire the haptic first and then call the caller's
                // lambda.
                detectTapGestures(
                    onLongPress = {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        onLongPress()
                    },
                    onTap = {
                        haptic.performHapticFeedback(HapticFeedbackType.ContextClick)
                        onSendMessageClick()
                    }
                )
            }
            .padding(scale(12.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        //标题和头像
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The weight lets the text column take all the width the avatar does not use. This
            // keeps the avatar at its full 48 scaled dp at the row's end.
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A null name shows as empty text, and the name stays on one line, ellipsized.
                Text(
                    text = data.name ?: "",
                    color = LocalTheme.current.fontT1,
                    fontSize = scale(15.sp),
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
                // The username line is left out entirely when the value is null or empty, so the
                // name sits alone beside the avatar.
                if (!data.username.isNullOrEmpty()) {
                    Text(
                        text = "@${data.username}",
                        color = LocalTheme.current.fontT5,
                        fontSize = scale(13.sp),
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                    )
                }
            }

            // The light-gray clipped box stays visible as a placeholder circle whenever no avatar
            // is drawn over it.
            Box(contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .size(scale(48.dp))
                    .clip(CircleShape)
                    .background(Color.LightGray)
            ) {
                if (!data.avatar.isNullOrEmpty()) {
                    // The avatar state comes from userInfo, not from data, so it is null when
                    // userInfo is null.
                    HaloImageView(
                        ImageSource.Avatar(data.avatar, "", "", false, "", state = userInfo?.state),
                        modifier = Modifier
                            .size(scale(48.dp))
                            .clip(CircleShape)
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(scale(12.dp)))
        // The padding comes before the background, so the 1-scaled-dp divider line is inset 10dp
        // from each side.
        Spacer(
            modifier = Modifier
                .height(scale(1.dp))
                .fillMaxWidth()
                .padding(horizontal = 10.dp)
                .background(LocalTheme.current.black.copy(alpha = 0.05f))
        )
        Spacer(modifier = Modifier.height(scale(8.dp)))
        // The action label fills the full width so that the centered text aligns with the card's
        // middle.
        Text(
            text = LanguageUtils.getUiString(R.string.chat_sendMessage),
            modifier = Modifier
                .fillMaxWidth()
                ,
            color = query,
            fontSize = scale(14.sp),
            fontWeight = FontWeight.W600,
            textAlign = TextAlign.Center,
        )
    }
    Spacer(modifier = Modifier.height(8.dp))
}
