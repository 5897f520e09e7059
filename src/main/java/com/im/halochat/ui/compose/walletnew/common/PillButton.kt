/*
 * Draws pill-shaped buttons: a shadow drawable fills the whole button area, and a rounded body
 * sits inset inside it, filled with a gradient or a solid color. PillButton and PillIconButton
 * build the same layers; while loading they swap the label for a looping Lottie animation and stop
 * taking clicks. ImageOrNinePatch draws the shadow. It looks the drawable up once per resource id
 * and picks how to draw it from the drawable's runtime type.
 */
package com.im.halochat.ui.compose.walletnew.common

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.NinePatchDrawable
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.im.halochat.R
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.scale

/**
 * Caller's modifier sets the width; the button itself fixes only the height. Clicks reach onClick
 * only when enabled is true and isLoading is false.
 */
@Composable
fun PillButton(
    text: String,
    modifier: Modifier = Modifier,
    bgColors: List<Color> = listOf(Color(0xFF8A4DFF), Color(0xFF6D2CFF)),
    textColor: Color = Color.White,
    cornerRadius: Dp = 28.dp,
    height: Dp = 64.dp,
    fontSize: TextUnit = 16.sp,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    loadingRes: String = "button_loading.json",
    onClick: () -> Unit,
) {
    // The corner radius is scaled once here, so both background branches below use the same
    // radius.
    val scaledCorner = cornerRadius.scale()
    Box(
        modifier = modifier
            .height(height.scale()),
        contentAlignment = Alignment.Center
    ) {
        // The shadow is drawn first, so it sits under the body. It fills the full outer box, while
        // the body is inset by 8.cdp() on every side, leaving the shadow visible around the edges.
        ImageOrNinePatch(
            resId = R.drawable.btn_shadow,
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize()
        )
        // 渐变按钮本体
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.cdp()),
            contentAlignment = Alignment.Center
        ) {
            // Two or more colors give a left-to-right horizontal gradient; a single color gives a
            // solid fill. bgColors needs at least one entry, because first() throws on an empty
            // list. The click area is exactly this rounded body, not the shadow margin. Indication
            // is null, so no ripple shows. For example, enabled=true with isLoading=true leaves
            // clickable disabled.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .then(
                        if (bgColors.size > 1)
                            Modifier.background(Brush.horizontalGradient(bgColors), RoundedCornerShape(scaledCorner))
                        else
                            Modifier.background(bgColors.first(), RoundedCornerShape(scaledCorner))
                    )
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null,
                        enabled = enabled && !isLoading
                    ) { onClick() },
                contentAlignment = Alignment.Center
            ) {
                // While loading, the label is not drawn at all. The animation is read from the
                // app's assets using the loadingRes file name.
                if (isLoading) {
                    // Lottie 加载动画（只显示动画，不显示文字）
                    val composition by rememberLottieComposition(spec = LottieCompositionSpec.Asset(loadingRes))
                    LottieAnimation(
                        composition = composition,
                        modifier = Modifier.size(24.dp).wrapContentWidth(Alignment.CenterHorizontally),
                        iterations = LottieConstants.IterateForever,
                    )
                } else {
                    // Font size goes through scale() just like the height and the corner radius.
                    Text(
                        text = text,
                        style = androidx.compose.ui.text.TextStyle(
                            color = textColor,
                            fontSize = fontSize.scale(),
                            fontWeight = FontWeight.W600
                        )
                    )
                }
            }
        }
    }
}

/**
 * Same layering and click rules as PillButton. It adds an optional icon slot placed before the
 * label, and it has no loadingRes parameter.
 */
@Composable
fun PillIconButton(
    text: String,
    modifier: Modifier = Modifier,
    bgColors: List<Color> = listOf(Color(0xFF8A4DFF), Color(0xFF6D2CFF)),
    textColor: Color = Color.White,
    cornerRadius: Dp = 28.dp,
    height: Dp = 64.dp,
    fontSize: TextUnit = 16.sp,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    iconView: @Composable (() -> Unit)? = null,
    onClick: () -> Unit,
) {
    val scaledCorner = cornerRadius.scale()
    Box(
        modifier = modifier
            .height(height.scale()),
        contentAlignment = Alignment.Center
    ) {
        ImageOrNinePatch(
            resId = R.drawable.btn_shadow,
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize()
        )
        // 渐变按钮本体
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.cdp()),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .then(
                        if (bgColors.size > 1)
                            Modifier.background(Brush.horizontalGradient(bgColors), RoundedCornerShape(scaledCorner))
                        else
                            Modifier.background(bgColors.first(), RoundedCornerShape(scaledCorner))
                    )
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null,
                        enabled = enabled && !isLoading
                    ) { onClick() },
                contentAlignment = Alignment.Center
            ) {
                // Here the loading asset name is fixed rather than taken from a parameter.
                if (isLoading) {
                    // Lottie 加载动画（只显示动画，不显示文字）
                    val composition by rememberLottieComposition(spec = LottieCompositionSpec.Asset("button_loading.json"))
                    LottieAnimation(
                        composition = composition,
                        modifier = Modifier.size(24.dp).wrapContentWidth(Alignment.CenterHorizontally),
                        iterations = LottieConstants.IterateForever,
                    )
                } else {
                    if (iconView != null) {
                        // Alignment.Top lines up the tops of the icon and the text, not their
                        // centers. A 7.cdp() spacer separates the two.
                        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Center) {
                            iconView()
                            Spacer(Modifier.width(7.cdp()))
                            Text(
                                text = text,
                                style = androidx.compose.ui.text.TextStyle(
                                    color = textColor,
                                    fontSize = fontSize.scale(),
                                    fontWeight = FontWeight.W600
                                )
                            )
                        }
                    } else {
                        // With no icon, the label matches PillButton's label exactly.
                        Text(
                            text = text,
                            style = androidx.compose.ui.text.TextStyle(
                                color = textColor,
                                fontSize = fontSize.scale(),
                                fontWeight = FontWeight.W600
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws a drawable resource so that it fits the space given by modifier. Nine-patches stretch to
 * that size; bitmaps and any other drawable type go through Compose's Image.
 */
@Composable
fun ImageOrNinePatch(
    @DrawableRes resId: Int,
    contentDescription: String,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Keying remember on resId means the drawable is fetched again only when the id changes, not
    // on every recomposition. Any exception from the lookup becomes null, and null falls through
    // to the painterResource branch.
    val drawable = remember(resId) {
        try {
            ContextCompat.getDrawable(context, resId)
        } catch (_: Exception) {
            null
        }
    }
    // The when smart-casts drawable, so each branch can use type-specific members such as bitmap.
    // Types that are neither a nine-patch nor a bitmap, vectors for example, go to the last
    // branch.
    when (drawable) {
        is NinePatchDrawable -> {
            // The Box has no content, so its size comes only from modifier. The nine-patch is
            // painted behind that empty area.
            Box(
                modifier = modifier.drawWithCache {
                    // onDrawBehind runs on each draw pass, so the bounds always follow the current
                    // layout size. For a 300.7 x 64.2 px area, setBounds gets (0, 0, 300, 64),
                    // because toInt truncates the fractions.
                    onDrawBehind {
                        drawable.setBounds(0, 0, size.width.toInt(), size.height.toInt())
                        // NinePatchDrawable is a platform drawable, so it draws onto the
                        // underlying Android canvas rather than through Compose drawing calls.
                        drawable.draw(drawContext.canvas.nativeCanvas)
                    }
                }
            )
        }
        is BitmapDrawable -> {
            // The bitmap is wrapped as an ImageBitmap and laid out by Image using its default Fit
            // scaling inside the modifier's constraints, so it is not stretched the way the
            // nine-patch is.
            Image(
                bitmap = drawable.bitmap.asImageBitmap(),
                contentDescription = contentDescription,
                modifier = modifier
            )
        }
        else -> {
            // 兜底
            Image(
                painter = painterResource(resId),
                contentDescription = contentDescription,
                modifier = modifier
            )
        }
    }
}
