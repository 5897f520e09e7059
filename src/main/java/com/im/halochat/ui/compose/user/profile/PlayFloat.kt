/*
 * Draws a voice-bio playback badge: a background image with a fixed height, and a row laid over
 * its start edge. When voice_bio_duration is positive, the row shows a clickable play icon, then
 * the duration followed by a localized label. Otherwise it shows only a localized no-audio text.
 * The play icon is the only thing that fires onClick, so a user with no duration has nothing to
 * tap.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.login.bean.UserInfoBean

/**
 * 用户语音播放
 */
@Composable
fun PlayFloat(
    modifier: Modifier = Modifier,
    userInfoBean: UserInfoBean?,
    onClick: () -> Unit
) {
    // CenterStart puts the Row over the left, vertically centred part of the background, and
    // wrapContentSize lets the Box take the size of its larger child.
    Box(modifier = modifier.wrapContentSize(), contentAlignment = Alignment.CenterStart) {
        Image(
            painter = painterResource(id = R.drawable.icon_player_bg), contentDescription = "",
            modifier = Modifier
                .height(height = scale(40.dp)), contentScale = ContentScale.FillWidth
        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null userInfoBean and a null duration both fall back to 0, so they hide the icon
            // just as 0 or a negative value does.
            if ((userInfoBean?.voice_bio_duration ?: 0) > 0) {
                // Clipping before clickable keeps the click feedback inside the circle.
                Image(
                    painter = painterResource(id = R.drawable.icon_play), contentDescription = "",
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .size(size = scale(16.dp))
                        .clip(CircleShape)
                        .clickable { onClick() }
                )
            }
            // This gap sits outside both conditions, so it is always present, even when there is
            // no icon.
            Spacer(modifier = Modifier.width(width = 5.dp))
            // This repeats the check above so that the icon and the duration text always appear
            // together.
            if ((userInfoBean?.voice_bio_duration ?: 0) > 0) {
                // This branch runs only for a positive duration, so the interpolated value is
                // never null; a duration of 12 renders as "12" followed by the label.
                Text(
                    text = "${userInfoBean?.voice_bio_duration} ${LanguageUtils.getUiString(R.string.a_personal_audio_duration)}",
                    style = TextStyle(
                        color = LocalTheme.current.white,
                        fontSize = scale(11.sp),
                        fontWeight = FontWeight(500)
                    )
                )
            } else {
                // Added to the shared 5.dp spacer, this puts the no-audio text 11.dp from the
                // start.
                Spacer(modifier = Modifier.width(width = 6.dp))
                Text(
                    text = LanguageUtils.getUiString(R.string.a_personal_audio_no),
                    style = TextStyle(
                        color = LocalTheme.current.white,
                        fontSize = scale(11.sp),
                        fontWeight = FontWeight(500)
                    )
                )
            }
        }
    }
}
