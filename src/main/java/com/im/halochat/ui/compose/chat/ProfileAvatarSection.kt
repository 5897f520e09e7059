/*
 * Shows a centered circular avatar with a caption beneath it. While the caller passes a
 * pendingAvatarUri, that image is loaded with Coil's AsyncImage. Otherwise the user's stored
 * avatar is drawn by HaloImageView from the fields of userInfoBean. The avatar circle and the
 * caption both call the same onAvatarClick, so the caller decides what a tap does and which image
 * appears.
 */
package com.im.halochat.ui.compose.chat

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.UserUtils

// ═══════════════════════════════════════════════════════════════════════
// 头像上传区域：大头像 + 上传提示
// ═══════════════════════════════════════════════════════════════════════
@Composable
fun ProfileAvatarSection(
    userInfoBean: UserInfoBean,
    pendingAvatarUri: Uri? = null,
    onAvatarClick: () -> Unit
) {
    val context = LocalContext.current
    // Full width with horizontal centering keeps the avatar and caption in the middle whatever the
    // parent's width.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 大头像
        Box(
            modifier = Modifier
                .size(scale(90.dp))
                .clip(CircleShape)
                .clickable { onAvatarClick() },
            contentAlignment = Alignment.TopStart
        ) {
            // A non-null pendingAvatarUri wins over the stored avatar, so a chosen picture
            // replaces it for as long as the caller keeps passing it.
            if (pendingAvatarUri != null) {
                // Crop fills the scaled 90dp square without distortion, and the outer Box already
                // clips to a circle as well.
                AsyncImage(
                    model = pendingAvatarUri,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // Null avatar, avatar_color and state fall back to an empty string, an empty
                // string and 0, so ImageSource.Avatar never receives nulls. The display name comes
                // from UserUtils.
                HaloImageView(
                    ImageSource.Avatar(
                        avatar = userInfoBean.avatar ?: "",
                        avatarColor = userInfoBean.avatar_color ?: "",
                        name = UserUtils.getDisPlayName(userInfoBean),
                        false,
                        "",
                        state = userInfoBean.state ?: 0
                    ), Modifier.fillMaxSize(),
                    placeholder = null,
                    fontSize = 28
                )
            }

        }
        // Only this 8dp gap is not passed through scale, unlike the avatar size and the font size.
        Spacer(Modifier.height(8.dp))
        // The caption has its own clickable with the same callback, so tapping the text acts like
        // tapping the avatar.
        Text(
            text = LanguageUtils.getUiString(R.string.a_chat_new_photo),
            modifier = Modifier.clickable { onAvatarClick() },
            style = TextStyle(
                color = LocalTheme.current.zise,
                fontSize = scale(13.sp),
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center,
            )
        )
    }
}
