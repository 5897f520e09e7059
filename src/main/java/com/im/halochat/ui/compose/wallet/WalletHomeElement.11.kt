/*
 * Shows a network status indicator: a spinning image while the state is loading, otherwise the
 * latency in milliseconds, colored by connection quality. NetworkStateItem picks the branch from
 * networkBean.state and passes the state and delay to NetworkTextState, which builds the text and
 * chooses its color.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.theme.halo_c12
import com.im.halochat.ui.compose.compositionLocal.LocalTheme

@Composable
fun NetworkStateItem(
    modifier: Modifier = Modifier,
    networkBean: NetworkBean,
) {

    // Endless linear spin used while the network state is still loading
    val infiniteTransition = rememberInfiniteTransition(label = "loadingRotation")
    // Animates from 0 to 360 degrees over 3000 ms with linear easing, then restarts, so it makes
    // one turn every three seconds at a steady speed; for example, after 750 ms it reads 90.
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 3000,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Restart
        ),
        label = "rotation"
    )

    // Only loading shows the image; excellent, good and bad all show the latency text.
    when(networkBean.state){
        // The rotation is applied as rotationZ on the image's graphics layer.
        NetworkState.loading -> Image(
            painter = painterResource(R.drawable.crypto),
            contentDescription = "",
            modifier = Modifier.graphicsLayer { rotationZ = rotation },
        )

        NetworkState.excellent,
        NetworkState.good,
        NetworkState.bad -> {
            NetworkTextState(
                networkState = networkBean.state,
                delay = networkBean.delay
            )
        }
    }
}


/**
 * The delay string gets "ms" appended, so "85" shows as 85ms, in 12 sp text at weight 500.
 */
@Composable
fun NetworkTextState(
    modifier: Modifier = Modifier,
    networkState: NetworkState,
    delay: String,
){

    Text(
        text = "$delay"+"ms",
        style = TextStyle(
            color = when(networkState){
                // Any state not listed here, including loading, falls back to the theme's green.
                NetworkState.excellent -> LocalTheme.current.green
                NetworkState.good -> halo_c12
                NetworkState.bad -> LocalTheme.current.fontRed
                else -> LocalTheme.current.green
            },
            fontSize = 12.sp,
            fontWeight = FontWeight(500)
        ),
    )
}
