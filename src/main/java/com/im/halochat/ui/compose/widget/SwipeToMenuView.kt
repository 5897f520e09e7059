/*
 * A row that can be swiped from end to start to reveal a colored action panel with an optional
 * icon and label. Tapping the panel animates the row back to position 0 and then calls onDelete
 * with the row's id. A long press on the row gives haptic feedback and calls onDelete at once. One
 * Int-keyed SwipeableState is shared with SwipeBox and handed to onSwipeStateChanged whenever its
 * target changes.
 */
package com.im.halochat.ui.compose.widget

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.SwipeableState
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.widget.swipebox.SwipeBox
import com.im.halochat.ui.compose.widget.swipebox.SwipeDirection
import com.im.halochat.ui.compose.widget.swipebox.SwipeText
import kotlinx.coroutines.launch

@Composable
fun SwipeToMenuView(
    id: String = "",
    text1: String = "",
    @DrawableRes icon: Int? = R.drawable.ic_del,
    backgroundColor: Color = Color(0xFFFA1E32),
    endContentWidth: Dp = scale(74.dp),

    onDelete: (String) -> Unit = {},

    content: @Composable BoxScope.() -> Unit,
    onSwipeStateChanged: (String, SwipeableState<Int>) -> Unit = { _, _ -> },
) {
    // The click handler is not a suspend context, so this scope runs the close animation and
    // survives recomposition.
    val scope = rememberCoroutineScope()
    // Starts at 0, the same value the panel tap animates back to before deleting.
    val state = rememberSwipeableState(initialValue = 0)
    val themeState = ThemeManager.themeState.collectAsState()

    val haptic = LocalHapticFeedback.current
    // Keyed on haptic, onDelete and id so the lambda is rebuilt when any of them changes;
    // otherwise a reused row could delete a stale id.
    val onLongPress = remember(haptic, onDelete, id) {
        {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            onDelete(id)
        }
    }
    SwipeBox(
        modifier = Modifier.fillMaxWidth(),
        state = state,
        direction = SwipeDirection.EndToStart,
        endContentWidth = endContentWidth,
        endContent = { swipeableState, _ ->
            val scopeLaunch: () -> Unit = remember(scope, swipeableState, onDelete, id) {
                {
                    scope.launch {
                        // animateTo suspends until the 100 ms tween ends, so onDelete runs only
                        // after the row is back at 0. If the coroutine is cancelled first, for
                        // example when the scope leaves composition, onDelete is skipped.
                        swipeableState.animateTo(0, tween(100))
                        onDelete(id)
                    }
                }
            }

            SwipeText(
                backgroundColor = backgroundColor,
                alpha = 1f, onClick = scopeLaunch
            ) {
                Column(
                    modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A null icon drops the image, leaving only the label, if there is one.
                    icon?.let {
                        HaloImageView(
                            source = ImageSource.DrawableRes(it),
                            modifier = Modifier.size(scale(24.dp)),
                            contentDescription = null,
                            tint = Color.White,
                        )
                    }
                    // An empty or whitespace-only text skips the label. With a null icon as well,
                    // the panel shows only its background color.
                    if (text1.isNotBlank()) {
                        Text(
                            modifier = Modifier,
                            text = text1,
                            color = Color.White,
                            fontSize = scale(15.sp),
                            fontWeight = FontWeight.W600,
                            textAlign = TextAlign.Center,
                            maxLines = 1
                        )
                    }
                }
            }
        },
        onLongPress = onLongPress
    ) { swipeableState, _, _ ->
        // Report every settled swipe target to the caller
        LaunchedEffect(swipeableState.targetValue) {
            // The effect restarts on each change of targetValue, including the first composition
            // at 0. It passes the live state object rather than a copy, so the caller reads
            // current values.
            onSwipeStateChanged(id, swipeableState)
        }

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // content runs in this Box's BoxScope, so it can use align against the full-width,
            // centered box.
            content()
        }
    }
}
