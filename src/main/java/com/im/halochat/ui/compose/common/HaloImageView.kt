/*
 * Draws an image from one of several ImageSource variants, picking a loader per variant: Coil's
 * AsyncImage for avatar, URL, file and asset sources, and Compose's Image for drawable resources
 * and bitmaps. Only the avatar branch draws a circular frame with badges stacked in its bottom-end
 * corner: a burn-after-reading timer icon chosen by getDefaultIcon, an online dot, or a
 * send-failure warning that opens a tooltip on click. tint and allowHardware reach several
 * branches, while placeholder and error are read only for URL sources, and border and
 * destroyModifier only for avatars.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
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
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.request.crossfade
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes

/**
 * The opt-in is required because TooltipBox and rememberTooltipState are experimental Material3
 * APIs; destroyModifier defaults to a 13dp square, passed through the project's scale extension.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HaloImageView(
    source: ImageSource,
    modifier: Modifier = Modifier,
    destroyModifier: Modifier = Modifier
        .width(13.dp.scale())
        .height(13.dp.scale()),
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null,
    tint: Color? = null,
    fontSize: Int = 14,
    allowHardware: Boolean = false,
    border: BorderStroke? = null,
    type: Int = 0,
    placeholder: Int? = null,
    error: Int? = null
) {
    val context = LocalContext.current
    // Created before the branch, so it is remembered even for sources that never show a tooltip;
    // isPersistent keeps the tooltip open until it is dismissed instead of letting it time out.
    val tooltipState = rememberTooltipState(initialIsVisible = false, isPersistent = true)
    // Needed because tooltipState.show() suspends and a click handler is not a coroutine.
    val scope = rememberCoroutineScope()

    when (source) {
        is ImageSource.Avatar -> {
            // The Box layers the avatar and its badges; the border is added only when one is
            // supplied, and otherwise the bare Modifier leaves the chain unchanged.
            Box(
                modifier = modifier
                    .background(Color.Transparent, CircleShape)
                    .then(
                        if (border != null) {
                            Modifier.border(border, CircleShape)
                        } else {
                            Modifier
                        }
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                //头像加载
                var painter: Painter? by remember {
                    // Holds the painter from the last successful load. It is remembered without a
                    // key, so it survives a change of avatar URL and serves as the next request's
                    // placeholder.
                    mutableStateOf(null)
                }
                // A state value of 2 replaces network loading with the fixed deleted-avatar image;
                // any other value loads source.avatar.
                if (source.state != 2) {
                    // On the first composition painter is null, so the logo is the placeholder.
                    // After onSuccess sets painter, a later URL change shows the previous avatar
                    // while the new one loads.
                    val imageDataPainter = painter ?: painterResource(R.drawable.ic_qrcode_logo)
                    val errorPainter = painterResource(R.drawable.ic_qrcode_logo)
                    val imageRequest = ImageRequest
                        .Builder(context)
                        .data(source.avatar)
                        .crossfade(true)
                        .allowHardware(allowHardware)
                        .build()
                    // onSuccess writes the remembered state, which triggers a recomposition; the
                    // request is rebuilt on every composition with the current source.avatar.
                    AsyncImage(
                        model = imageRequest,
                        contentDescription = "network avatar",
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(CircleShape),
                        placeholder = imageDataPainter,
                        error = errorPainter,
                        onSuccess = { result ->
                            painter = result.painter
                        },
                        contentScale = contentScale,
                    )
                } else {
                    // The caller's contentDescription is used only here, while the network avatar
                    // above always uses a fixed description.
                    Image(
                        painter = painterResource(R.drawable.icon_delete_avatar),
                        contentDescription = contentDescription,
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(CircleShape),
                        contentScale = contentScale,
                    )
                }
                //阅后即焚icon
                if (!source.showFail && source.showDestroy) {
                    // getDefaultIcon returns null only for a zero destroyTime, and in that case no
                    // timer icon is drawn.
                    val destroyIcon = getDefaultIcon(source.destroyTime)
                    destroyIcon?.let { icon ->
                        Image(
                            painter = painterResource(icon),
                            contentDescription = "destroy icon",
                            modifier = destroyModifier.align(Alignment.BottomEnd)
                        )
                    }
                }
                //是否在线
                if (!source.showFail && source.showOnline) {
                    // The online dot uses the theme's onlineColor with a 1dp white ring. It sits
                    // in the same bottom-end corner as the timer icon, so with both flags set the
                    // two overlap.
                    val theme = LocalTheme.current
                    Box(
                        Modifier
                            .size(10.dp.scale())
                            .border(1.dp, Color.White, CircleShape)
                            .background(theme.onlineColor, CircleShape)
                            .align(Alignment.BottomEnd)
                    )
                }
                //发送失败图标
                if (source.showFail) {
                    // When showFail is set, this warning replaces both other badges, since each of
                    // them requires showFail to be false.
                    Box(modifier = Modifier.align(Alignment.BottomEnd)) {
                        TooltipBox(
                            positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
                            tooltip = { PlainTooltip {} },
                            state = tooltipState,
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.icon_fail_warn),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(14.dp.scale())
                                    .align(Alignment.BottomEnd)
                                    .clickable {
                                        // Launched in the remembered composition scope, so the
                                        // show call is cancelled if this composable leaves the
                                        // composition.
                                        scope.launch {
                                            tooltipState.show()
                                        }
                                    }
                            )
                        }
                    }
                }
            }
        }

        is ImageSource.Url -> {
            // URL sources are the only ones that take the caller's placeholder and error resource
            // ids. A null id passes no painter, so Coil draws nothing while loading or after a
            // failure.
            val imageRequest = ImageRequest
                .Builder(context)
                .data(source.url)
                .allowHardware(allowHardware)
                .crossfade(true)
                .build()
            // ColorFilter.tint uses SrcIn blending by default, recolouring every opaque pixel with
            // the tint while keeping its alpha.
            val colorFilter = tint?.let { ColorFilter.tint(it) }
            val placeholderPainter = placeholder?.let { painterResource(id = it) }
            val errorPainter = error?.let { painterResource(id = it) }
            AsyncImage(
                model = imageRequest,
                contentDescription = contentDescription,
                modifier = modifier,
                placeholder = placeholderPainter,
                error = errorPainter,
                contentScale = contentScale,
                colorFilter = colorFilter,
            )
        }

        is ImageSource.FileImage -> {
            // Loads source.file through Coil with no crossfade, placeholder or error painter.
            val imageRequest = ImageRequest
                .Builder(context)
                .allowHardware(allowHardware)
                .data(source.file)
                .build()
            val colorFilter = tint?.let { ColorFilter.tint(it) }
            AsyncImage(
                model = imageRequest,
                contentDescription = contentDescription,
                modifier = modifier,
                contentScale = contentScale,
                colorFilter = colorFilter
            )
        }

        is ImageSource.Asset -> {
            val imageRequest = ImageRequest
                .Builder(context)
                .allowHardware(allowHardware)
                .data("file:///android_asset/${source.path}")
                .build()
            val colorFilter = tint?.let { ColorFilter.tint(it) }
            AsyncImage(
                model = imageRequest,
                contentDescription = contentDescription,
                modifier = modifier,
                contentScale = contentScale,
                colorFilter = colorFilter
            )
        }

        is ImageSource.DrawableRes -> {
            // Drawable resources are loaded synchronously by Compose without going through Coil,
            // so allowHardware has no effect here.
            val painter = painterResource(source.resId)
            val colorFilter = tint?.let { ColorFilter.tint(it) }
            Image(
                painter = painter,
                contentDescription = contentDescription,
                modifier = modifier,
                contentScale = contentScale,
                colorFilter = colorFilter
            )
        }

        is ImageSource.BitmapImage -> {
            // The conversion wraps the Android Bitmap on every composition, and the bitmap is
            // drawn at its own size scaled by contentScale.
            val imageBitmap: ImageBitmap = source.bitmap.asImageBitmap()
            val colorFilter = tint?.let { ColorFilter.tint(it) }
            Image(
                bitmap = imageBitmap,
                contentDescription = contentDescription,
                modifier = modifier,
                contentScale = contentScale,
                colorFilter = colorFilter
            )
        }
    }
}

/**
 * Converts destroyTime from milliseconds to a Duration and matches it exactly against fixed
 * periods. For example, 60000 ms equals 1.minutes and gives the one-minute icon, and 86400000 ms
 * gives the one-day icon. Any unlisted value, such as 120000 ms or a negative number, falls
 * through to the one-week icon. Only 0 returns null.
 */
fun getDefaultIcon(destroyTime: Long): Int? {
    return when (destroyTime.milliseconds) {
        0.minutes -> null
        1.minutes -> R.drawable.ic_destroy_minute_1
        1.hours -> R.drawable.ic_destroy_hour_1
        1.days -> R.drawable.ic_destroy_day_1
        7.days -> R.drawable.ic_destroy_week_1
        30.days -> R.drawable.ic_destroy_month_1
        180.days -> R.drawable.ic_destroy_month_6
        365.days -> R.drawable.ic_destroy_year_1
        else -> R.drawable.ic_destroy_week_1//默认返回周
    }
}
