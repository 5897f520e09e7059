/*
 * Builds the user's QR-code card and starts its save and share actions. The two launcher functions
 * check that the view model's user URL is non-blank, then run the save or share suspend call in a
 * coroutine on the caller's scope, passing along the given GraphicsLayer and Context. QrCodeArea
 * reads the same view model: user info feeds the avatar, display name and handle, and userUrl
 * becomes the QR content. Its forSave flag changes only the outer background and horizontal
 * padding.
 */
package com.im.halochat.ui.compose.user

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.common.QrCodeWidget
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.user.viewmodel.UserQrcodeViewModel
import com.im.halochat.utils.UserUtils
import com.im.halochat.utils.hexToColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns as soon as the coroutine is launched and reports no result. Because the work runs in the
 * caller's scope, cancelling that scope also cancels the save.
 */
internal fun userQrcodeContentLaunchSave(
    scope: CoroutineScope,
    graphicsLayer: GraphicsLayer,
    context: Context,
    model: UserQrcodeViewModel,
) {
    // Nothing to capture until the user URL is loaded
    if (model.userUrl.value.isBlank()) return
    scope.launch {
        saveQrcodeToGallery(graphicsLayer, model, context)
    }
}

/**
 * Mirrors the save launcher but calls shareQrcode instead. A URL made only of whitespace also
 * counts as blank, so no share starts.
 */
internal fun userQrcodeContentLaunchShare(
    scope: CoroutineScope,
    graphicsLayer: GraphicsLayer,
    context: Context,
    model: UserQrcodeViewModel,
) {
    if (model.userUrl.value.isBlank()) return
    scope.launch {
        shareQrcode(graphicsLayer, model, context)
    }
}

/**
 * With forSave true the card uses the theme background and 24dp of horizontal padding. With false
 * it is white and has no horizontal padding. Both versions get 20dp vertical padding and 18dp
 * rounded corners.
 */
@Composable
internal fun QrCodeArea(
    model: UserQrcodeViewModel,
    forSave: Boolean = false,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (forSave) LocalTheme.current.background else Color.White,
                RoundedCornerShape(18.dp)
            )
            .padding(
                vertical = 20.dp,
                horizontal = if (forSave) 24.dp else 0.dp
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Row(
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Center,
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp)
        ) {
            // When userInfoBean is null, avatar and avatarColor fall back to empty strings. The
            // display name still comes from UserUtils, which receives the nullable bean.
            val source = ImageSource.Avatar(
                avatar = model.userInfoBean?.avatar ?: "",
                avatarColor = model.userInfoBean?.avatar_color ?: "",
                name = UserUtils.getDisPlayName(model.userInfoBean),
            )

            // Only the avatar size goes through scale(). The 8dp spacer after it stays fixed.
            HaloImageView(
                source = source,
                modifier = Modifier.size(36.dp.scale())
            )
            Spacer(modifier = Modifier.width(8.dp))

            // Limited to one line with an ellipsis, so a long name is cut off instead of wrapping
            // and making the header taller.
            Text(
                text = UserUtils.getDisPlayName(model.userInfoBean),
                color = LocalTheme.current.fontT1,
                fontSize = 24.sp.scale(),
                fontWeight = FontWeight.W800,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,

                )

        }


        Spacer(modifier = Modifier.height(16.dp))

        // This inner card stays white in both modes, whatever the outer background is.
        Column(
            horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(14.dp.roundedScale()))
                .padding(vertical = 15.dp, horizontal = 30.dp)
        ) {
            // aspectRatio(1f) makes the height match the full available width, so the code is
            // drawn square.
            QrCodeWidget(
                content = model.userUrl.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f),
            )
            Spacer(modifier = Modifier.height(20.dp))


            // Used as the gradient stops, read left to right across the username text.
            val colorList = listOf("#BE33FF", "#6F2BFF", "#189FFF")
            // When userInfoBean or its username is null, the text shows only "@".
            Text(
                text = "@" + (model.userInfoBean?.username ?: ""),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    fontSize = 20.sp.scale(),
                    fontWeight = FontWeight.W700,
                    brush = Brush.horizontalGradient(colorList.map { hexToColor(it) })
                )
            )
        }


    }
}
