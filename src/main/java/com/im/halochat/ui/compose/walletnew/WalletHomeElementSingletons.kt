/*
 * Supplies two composable content lambdas for a Coil SubcomposeAsyncImage that draws a chain icon.
 * Each one collects the painter's state and passes it to a Crossfade with a 500 ms tween, so each
 * state change fades between the placeholder and the fetched image. Loading and Error both draw
 * the bundled default chain image inside a circular clip. Success and any other state draw the
 * painter's own content.
 */
package com.im.halochat.ui.compose.walletnew

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageContent
import coil3.compose.SubcomposeAsyncImageScope
import com.im.halochat.R

/**
 * Both lambdas are vals on a singleton, so each is created once and every caller that passes one
 * receives the same instance.
 */
internal object WalletHomeElementSingletons {
    // Shows the default chain icon while loading or on error, otherwise the loaded image.
    internal val chainIconContent: @Composable SubcomposeAsyncImageScope.() -> Unit = {
        androidx.compose.animation.Crossfade(
            targetState = painter.state.collectAsState().value,
            animationSpec = androidx.compose.animation.core.tween(500),
            label = "ImageFade"
        ) { state ->
            when (state) {
                is coil3.compose.AsyncImagePainter.State.Loading -> {
                    // The Box fills the space the image composable gives it and clips to a circle,
                    // and the placeholder is centred in it rather than stretched.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        // With a null contentDescription, accessibility services skip this
                        // placeholder.
                        Image(
                            painter = painterResource(R.mipmap.ic_default_chain),
                            contentDescription = null
                        )
                    }
                }
                is AsyncImagePainter.State.Error -> {
                    // A failed fetch shows exactly what Loading showed, so the fade from Loading
                    // to Error changes nothing visible.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(R.mipmap.ic_default_chain),
                            contentDescription = null
                        )
                    }
                }
                is AsyncImagePainter.State.Success -> {
                    // Draws the painter that reached Success, using the scope's own sizing and
                    // scaling.
                    SubcomposeAsyncImageContent()
                }
                else -> {
                    // Any other state, such as Empty before a request starts, also draws the
                    // painter's content instead of the placeholder.
                    SubcomposeAsyncImageContent()
                }
            }
        }
    }

    /**
     * Same behaviour as chainIconContent but a separate object, so a change to one does not reach
     * the other.
     */
    internal val chainIconContentAlt: @Composable SubcomposeAsyncImageScope.() -> Unit = {
        androidx.compose.animation.Crossfade(
            targetState = painter.state.collectAsState().value,
            animationSpec = androidx.compose.animation.core.tween(500),
            label = "ImageFade"
        ) { state ->
            when (state) {
                is coil3.compose.AsyncImagePainter.State.Loading -> {
                    // The same Loading placeholder as in chainIconContent; editing it here leaves
                    // that lambda unchanged.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(R.mipmap.ic_default_chain),
                            contentDescription = null
                        )
                    }
                }
                is AsyncImagePainter.State.Error -> {
                    // A failed fetch looks the same as loading, as in chainIconContent.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(R.mipmap.ic_default_chain),
                            contentDescription = null
                        )
                    }
                }
                is AsyncImagePainter.State.Success -> {
                    // Draws the loaded painter.
                    SubcomposeAsyncImageContent()
                }
                else -> {
                    // Any other state, including Empty, falls through to the painter's content,
                    // not the placeholder.
                    SubcomposeAsyncImageContent()
                }
            }
        }
    }

}
