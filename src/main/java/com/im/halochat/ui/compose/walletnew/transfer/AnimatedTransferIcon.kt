/*
 * Shows a transfer icon inside a tinted circle, and makes the icon pop in with a bounce and fade
 * each time the icon resource changes. Two remembered Animatables drive a graphicsLayer on the
 * inner image. A LaunchedEffect keyed on icon resets both and animates them in parallel. The
 * current TransferStatus only chooses the loader: AsyncImage while Pending, painterResource
 * otherwise.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.im.halochat.ui.compose.ext.scale
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun AnimatedTransferIcon(animatedContentScope: AnimatedContentScope, animatedIconColor: Color, icon: Int, titleText: String, status: State<TransferStatus>) {
    // The circle is filled with the accent color at 12% alpha, so it shows as a faint halo around
    // the 40dp-scaled icon.
    Box(
        modifier = Modifier.size(64.dp.scale())
            .clip(CircleShape)
            .background(color = animatedIconColor.copy(alpha = 0.12f)),
        contentAlignment = Alignment.Center) {
        // It starts at 0 so the icon is hidden until the effect runs. It is remembered outside the
        // status branches, so switching loaders keeps the current value.
        val animatedScale = remember {
            Animatable(0f)
        }

        val animatedAlpha = remember {
            Animatable(0f)
        }
        // Only a new icon cancels a running animation and replays it from zero. A status change
        // alone does not restart it.
        LaunchedEffect(icon) {
            animatedScale.snapTo(0f)
            animatedAlpha.snapTo(0f)
            // coroutineScope returns only after both children end, which is after the longer 600
            // ms scale run.
            coroutineScope {
                launch {
                    animatedScale.animateTo(
                        targetValue = 1.0f,
                        animationSpec = keyframes {
                            // Easing is linear between keyframes. For example, at 300 ms the scale
                            // is 1.0 on its way down from 1.2 to 0.8, and alpha is already 1.
                            durationMillis = 600
                            0.0f at 0 // 初始缩小
                            1.2f at 200 // 放大到 1.2 倍
                            0.8f at 400 // 回弹到 0.8 倍
                            1.0f at 600 // 最终恢复到正常大小
                        }
                    )
                }
                launch {
                    animatedAlpha.animateTo(
                        targetValue = 1.0f,
                        animationSpec = tween(durationMillis = 200, easing = EaseOutCubic)
                    )
                }
            }
        }
        // Reading status.value here recomposes on each status change without touching the
        // animations.
        when (status.value) {
            is TransferStatus.Pending -> {
                AsyncImage(
                    model = icon,
                    contentDescription = titleText,
                    modifier = Modifier
                        .size(40.dp.scale())
                        .graphicsLayer(
                            scaleX = animatedScale.value,
                            scaleY = animatedScale.value,
                            alpha = animatedAlpha.value
                        )
                )
            }

            else -> {
                Image(
                    painter = painterResource(icon),
                    contentDescription = titleText,
                    modifier = Modifier
                        .size(40.dp.scale())
                        .graphicsLayer(
                            scaleX = animatedScale.value,
                            scaleY = animatedScale.value,
                            alpha = animatedAlpha.value
                        )
                )
            }
        }
    }
}
