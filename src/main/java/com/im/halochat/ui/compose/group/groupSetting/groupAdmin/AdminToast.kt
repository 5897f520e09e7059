/*
 * Shows a confirmation toast with a check icon and a message that slides up and fades in while
 * `visible` is true, then asks the caller to hide it after two seconds. The caller owns
 * visibility: this composable never hides itself and only calls `onDismiss`, so the caller must
 * set `visible` to false for the exit animation to run.
 */
package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.ext.scale
import kotlinx.coroutines.delay

@Composable
fun AdminToast(
    message: String,
    visible: Boolean,
    onDismiss: () -> Unit
) {
    // `initialOffsetY = { it }` starts the content one full height below its resting place, so a
    // 50 px tall toast begins 50 px lower and rises into place while fading in.
    val enterTransition = slideInVertically(initialOffsetY = { it }) + fadeIn()
    // Mirrors the enter transition, sliding down by the toast's own height while fading out.
    val exitTransition = slideOutVertically(targetOffsetY = { it }) + fadeOut()

    // The outer margins are set on this modifier, so they stay in place while the content
    // animates.
    AnimatedVisibility(
        visible = visible,
        enter = enterTransition,
        exit = exitTransition,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp.scale(), vertical = 34.dp.scale())
    ) {
        // Dismiss automatically two seconds after the toast is shown
        LaunchedEffect(visible) {
            // Content can stay composed during the exit animation with `visible` false, so this
            // check keeps that pass from starting another timer.
            if (visible) {
                // If `visible` changes before the 2000 ms pass, the effect is cancelled and
                // `onDismiss` is not called.
                delay(2000)
                onDismiss()
            }
        }

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFF333333).copy(alpha = 0.9f), RoundedCornerShape(14.dp.scale()))
                    .padding(horizontal = 20.dp.scale(), vertical = 13.dp.scale()),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {

                Image(
                    painter = painterResource(R.drawable.ic_toast_check),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp.scale())
                )

                Spacer(Modifier.width(12.dp.scale()))
                Text(
                    text = message,
                    color = Color.White,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}
