/*
 * Shows one photo full screen with pinch-zoom, loading the path read from the navigation
 * controller under the key "data". While on screen it switches the activity to edge-to-edge with a
 * dark status-bar style, and it restores the default style when it leaves composition. A close
 * button sits below the status bar and pops the back stack. The glass modifier draws that button's
 * circle: a clipped diagonal white gradient under a translucent fill inset by 1dp, so the gradient
 * shows only as a thin rim.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil3.request.ImageRequest
import com.github.panpf.zoomimage.CoilZoomAsyncImage
import com.im.halochat.R
import com.im.halochat.extension.getObject
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.ext.scale

@Composable
fun ViewPhotoScreen() {
    val navController = localNavController.current
    val coroutineScope = rememberCoroutineScope()

    val themeState by ThemeManager.themeState.collectAsState()

    // The cast throws if the host is not a ComponentActivity, which enableEdgeToEdge requires.
    val context = LocalContext.current as ComponentActivity

    val path = getObject(navController, "data") as String?

    DisposableEffect(Unit) {
        context.enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(
                scrim = android.graphics.Color.TRANSPARENT
            ),
        )

        onDispose {
            // Calling with defaults puts back the standard system bar styles for the next screen.
            context.enableEdgeToEdge()
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(themeState.black)
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {

        CoilZoomAsyncImage(
            ImageRequest.Builder(context).data(path).build(),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )

        // Modifier order matters: the outer padding places the 44dp button below the status bar,
        // and the 9dp padding after glass shrinks the icon inside the circle.
        Image(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = "back",
            modifier = Modifier
                .statusBarsPadding()
                .padding(16.dp)
                .size(scale(44.dp))
                .clickable(){
                    navController.popBackStack()
                }
                .glass()
                .padding(9.dp),
            colorFilter = ColorFilter.tint(Color.White)
        )
    }
}

/**
 * The default fill has alpha 0x80, about half opaque, so the photo shows through the button.
 */
private fun Modifier.glass(
    bgColor: Color = Color(0x80_262626),
    shape: Shape = CircleShape,
) =
    this
        .clip(shape)
        .drawBehind {
            val w = size.width
            val h = size.height

            // Stretches the gradient line across a square on the longer side, centred on the box,
            // so it always runs at 45 degrees; for w=44, h=40 it goes from (0,-2) to (44,42).
            val sizeOffset = if (w > h) {
                Offset(0f, -(w - h) / 2f) to Offset(w, h + (w - h) / 2f)
            } else {
                Offset(-(h - w) / 2f, 0f) to Offset(w + (h - w) / 2f, h)
            }

            // Fills the whole clipped area; the 1dp padding and background that follow cover all
            // of it except a 1dp ring.
            drawRect(
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color.White.copy(alpha = .4f),
                        Color.Transparent,
                        Color.White.copy(alpha = .2f),
                    ),
                    start = sizeOffset.first,
                    end = sizeOffset.second,
                )
            )
        }
        .padding(1.dp)
        .background(
            color = bgColor,
            shape = shape,
        )
