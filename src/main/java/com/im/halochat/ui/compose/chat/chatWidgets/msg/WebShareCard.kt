/*
 * Renders a shared web page as a tappable chat card: a tinted, rounded row with the site icon and
 * name, the page title, an optional description and an optional thumbnail. The card's width comes
 * from the screen width in pixels, and its tint is the sender's avatar color at 10% alpha. One
 * gesture detector handles both tap and long press, and each plays haptic feedback before calling
 * the caller's callback. The icon, description and thumbnail appear only when their strings are
 * non-empty.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.UserUtils

@Composable
fun WebShareCard(
    data: ShareCardData,
    isUserMe: Boolean,
    userInfo: UserInfo?,
    onCardClick: () -> Unit,
    onLongPress: () -> Unit = {},
) {
    // Screen width in pixels, scaled below and converted to dp, so the card keeps the same share
    // of the screen on every device.
    val maxW = ScreenUtils.getScreenWidth(androidx.compose.ui.platform.LocalContext.current)
    // Use the user's avatar color only when it is a valid #RRGGBB or #AARRGGBB value
    val avatarColor = UserUtils.getAvatarColor(
        userInfo?.avatar_color
            ?.takeIf { !it.isNullOrBlank() && (it.length == 9 || it.length == 7) }
            ?: "#00B600"
    )
    // This spacer and the one at the end are siblings of the card rather than part of it, so the
    // vertical gap they add depends on the caller's layout.
    Spacer(modifier = Modifier.height(8.dp))
    // Read during composition because CompositionLocals cannot be read inside the pointerInput
    // coroutine.
    val hapticFeedback = androidx.compose.ui.platform.LocalHapticFeedback.current
    Row(
        modifier = Modifier
            .width((maxW * 0.64248705f).pxToDp())
            .clip(RoundedCornerShape(12.dp.scale()))
            .background(avatarColor.copy(alpha = 0.10f))
            .pointerInput(data) {
                detectTapGestures(
                    onLongPress = {
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                        onLongPress.invoke()
                    },
                    onTap = {
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.ContextClick)
                        onCardClick.invoke()
                    }
                )
            }
            .padding(12.dp.scale()),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the text column whatever width the thumbnail leaves, so long text is
        // ellipsized instead of pushing the image out of the card.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The !! on the icon URL below depends on this non-empty check.
                if (!data.icon.isNullOrEmpty()) {
                    Box(
                        modifier = Modifier
                            .size(20.dp.scale())
                            .clip(RoundedCornerShape(4.dp.scale())),
                    ) {
                        HaloImageView(
                            source = ImageSource.Url(data.icon!!),
                            modifier = Modifier.size(20.dp.scale()),
                        )
                    }
                    Spacer(modifier = Modifier.width(6.dp.scale()))
                }
                // A null name becomes an empty string, so the row still lays out next to the icon.
                Text(
                    text = data.name ?: "",
                    color = LocalTheme.current.linkColor,
                    fontSize = 13.sp.scale(),
                    fontWeight = FontWeight.W600,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )

            }
            // The title is always rendered, even when null, and is cut to one line.
            Text(
                text = data.title ?: "",
                color = LocalTheme.current.fontT1,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.W600,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The 4 dp gap is added only when there is a description, so a card without one has no
            // trailing space under the title.
            if (!data.desc.isNullOrEmpty()) {
                Spacer(modifier = Modifier.height(4.dp.scale()))
                Text(
                    text = data.desc!!,
                    color = LocalTheme.current.fontT5,
                    fontSize = 13.sp.scale(),
                    fontWeight = FontWeight.W500,
                    maxLines = 2,
                    lineHeight = 18.sp.scale(),
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }

        // The 12 dp spacer and the 64 dp box exist only with an image, so without one the text
        // column fills the whole card width.
        if (!data.img.isNullOrEmpty()) {
            Spacer(modifier = Modifier.width(12.dp.scale()))
            Box(
                modifier = Modifier
                    .size(64.dp.scale())
                    .clip(RoundedCornerShape(8.dp.scale())).background(Color.White),
            ) {
                HaloImageView(
                    source = ImageSource.Url(data.img!!),
                    modifier = Modifier.size(64.dp.scale()),
                )
            }
        }

    }
    Spacer(modifier = Modifier.height(8.dp))
}
