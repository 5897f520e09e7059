/*
 * Shows a message item's Compose content inside a ComposeView wrapped in a FrameLayout. It records
 * that FrameLayout in a shared registry under the message id, so callers can reach the item's
 * Android View. The entry is written on every update and removed when the effect for that id is
 * disposed.
 */
package com.im.halochat.ui.compose.chat

import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun MessageItemWithEffectView(
    msgId: String,
    registry: MutableMap<String, View>,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Keyed on msgId, so when the id changes, the entry for the previous id is removed.
    DisposableEffect(msgId) {
        onDispose {
            registry.remove(msgId)
        }
    }
    AndroidView(
        modifier = modifier,
        factory = { ctx ->
            FrameLayout(ctx).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                )
                // Both layers match the parent's width and wrap the content's height.
                addView(ComposeView(ctx).apply {
                    setContent {
                        content()
                    }
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                    )
                })
            }
        },
        update = { fl ->
            (fl.getChildAt(0) as ComposeView).setContent {
                // The factory runs only once per view, so the content is set again here to show
                // the latest lambda.
                content()
            }
            registry[msgId] = fl
        },
    )
}
