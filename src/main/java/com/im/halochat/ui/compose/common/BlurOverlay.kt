/*
 * Shows a BlurView in Compose that blurs the activity's whole window behind it and tints it with
 * an overlay colour. By default the radius is 11 and the colour is black_30.
 */
package com.im.halochat.ui.compose.common

import android.app.Activity
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.im.halochat.R
import eightbitlab.com.blurview.BlurView

@Composable
fun BlurOverlay(
    activity: Activity,
    modifier: Modifier = Modifier,
    blurRadius: Float = 11f,
    color: Int = activity.getColor(R.color.black_30)
) {
    AndroidView(
        factory = { context ->
            BlurView(activity).apply {
                activity.window.decorView.rootView.let {
                    // Blurring is set up once in the factory, and the update block is empty, so
                    // later changes to blurRadius or color are not applied.
                    setupWith(it as ViewGroup)
                        .setBlurRadius(blurRadius)
                        .setOverlayColor(color)
                }
            }
        },
        modifier = modifier,
        update = { }
    )
}
