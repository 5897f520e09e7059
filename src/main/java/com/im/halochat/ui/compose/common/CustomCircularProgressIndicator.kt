/*
 * Spins a drawable without end as a loading indicator: an infinite transition animates an angle
 * from 0 to 360 degrees, and every frame the image is drawn at 24dp rotated by that angle, tinted
 * by colorFilter when one is given.
 */
package com.im.halochat.ui.compose.common

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun CustomCircularProgressIndicator(
    @DrawableRes imageRes: Int,
    modifier: Modifier = Modifier,
    colorFilter: ColorFilter? = null,
    rotationDuration: Int = 1000,
) {
    // Remembered, so a recomposition of the caller does not restart the spin from zero.
    val infiniteTransition = rememberInfiniteTransition()
    // LinearEasing keeps the speed even, and the jump from 360 back to 0 is invisible because both
    // are the same pose.
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = rotationDuration,
                easing = LinearEasing,
            )
        )
    )

    val painter = painterResource(id = imageRes)
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier
            .size(24.dp)
            .rotate(rotation),
        colorFilter = colorFilter,
    )
}
