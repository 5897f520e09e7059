/*
 * Shows a transient notification card at the top of the screen for a dapp action that is
 * submitting, succeeded or failed. DappTopGlassHost collects the current notice from
 * DappTopGlassWindow, slides and fades it in, and hides it after a clamped duration or when the
 * user swipes it up. After the exit animation it reports the notice id back through
 * onCurrentNoticeFinished. Per-notice visibility state is keyed to the notice id, so each new id
 * starts hidden and animates in again. GlassNotificationCard draws the card and handles drag and
 * tap, and StateBadge maps the state to a tint and an icon.
 */
package com.im.halochat.ui.compose.walletnew.dapp.window

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.theme.haloGreen
import com.im.halochat.theme.haloRed
import com.im.halochat.theme.halloZi
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.walletnew.common.ImageOrNinePatch
import kotlinx.coroutines.delay
import kotlin.math.roundToInt

private val GlassCardBorder = Color(0xEBFFFFFF)
private val GlassCardBackground = Color(0xFFFFFFFF)
private val GlassCardHighlightTop = Color(0xFFFFFFFF)
private val GlassCardHighlightBottom = Color(0xFFF3F3F3)
/**
 * Kept in dp and passed through scale() before density conversion, so the swipe distance follows
 * the same scaling as the card.
 */
private val SwipeDismissThreshold = 28.dp

@Composable
fun DappTopGlassHost(modifier: Modifier = Modifier) {
    // A null value means no notice is shown and the host draws an empty full-size box.
    val currentNoticeState = DappTopGlassWindow.currentNotice.collectAsState()
    // The card sits 4 scaled dp below the status bar inset, so it never overlaps the system bar.
    val statusBarTop = WindowInsets.statusBars
        .asPaddingValues()
        .calculateTopPadding()

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        currentNoticeState.value?.let { current ->
            val notice = current.notice
            val currentId = current.id
            // Keyed on the notice id, so a new id gets a fresh false value and AnimatedVisibility
            // can play the enter animation again.
            val visible = remember(currentId) { mutableStateOf(false) }
            // This marks that the show effect has started. Without it, the release effect would
            // see visible == false on the first composition and finish the notice before it was
            // ever shown.
            val finishedQueued = remember(currentId) { mutableStateOf(false) }

            // Restarts only when the id changes, so recomposition from swipes or state updates
            // does not reset the display timer.
            LaunchedEffect(currentId) {
                visible.value = true
                finishedQueued.value = true
                // The display time is clamped to 1 to 5 seconds. For example, 500 becomes 1000,
                // 8000 becomes 5000, and 3000 is kept as is.
                delay(notice.durationMillis.coerceIn(1_000L, 5_000L))
                // If a swipe already hid the card, the timer has nothing left to change.
                if (visible.value) {
                    visible.value = false
                }
            }

            // Once the notice has been shown and hidden again, release it after the exit animation
            LaunchedEffect(current.id, visible.value, finishedQueued.value) {
                // This passes only once the notice has been shown and then hidden, whether by
                // timeout or by swipe. Any change back to visible restarts the effect and cancels
                // a pending delay.
                if (!finishedQueued.value || visible.value) return@LaunchedEffect
                // The 300 ms wait outlasts the 280 ms slide and the 200 ms fade of the exit, so
                // the card is off screen before it is released.
                delay(300)
                // This reports the id captured by this composition, not whatever notice is current
                // when the delay ends.
                DappTopGlassWindow.onCurrentNoticeFinished(current.id)
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 12.dp.scale(),
                        top = statusBarTop + 4.dp.scale(),
                        end = 12.dp.scale()
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // Both slides start or end a full card height plus 80 px above the resting place.
                // For example, a 200 px card enters from -280 px, which also clears the top
                // padding.
                AnimatedVisibility(
                    visible = visible.value,
                    enter = slideInVertically(
                        animationSpec = tween(
                            durationMillis = 350
                        )
                    ) { fullHeight -> -fullHeight - 80 } + fadeIn(animationSpec = tween(250)),
                    exit = slideOutVertically(
                        animationSpec = tween(
                            durationMillis = 280
                        )
                    ) { fullHeight -> -fullHeight - 80 } + fadeOut(animationSpec = tween(200))
                ) {
                    // A swipe-up only flips visible to false. The release effect above then
                    // finishes the notice after the exit animation.
                    GlassNotificationCard(
                        notice = notice,
                        onSwipeUpDismiss = {
                            visible.value = false
                        }
                    )
                }
            }
        }
    }
}

@Composable
private fun GlassNotificationCard(
    notice: DappTopGlassNotice,
    onSwipeUpDismiss: () -> Unit
) {
    val shape = RoundedCornerShape(22.dp.scale())
    val density = LocalDensity.current
    // For example, at a scale of 1 and a density of 3, the 28 dp threshold becomes 84 px.
    val dismissThresholdPx = with(density) { (SwipeDismissThreshold).scale().toPx() }
    // This holds the raw accumulated drag, which is always zero or negative. animatedOffset trails
    // it with a 140 ms tween, so a release that resets it to 0 springs back smoothly.
    val dragOffset = remember { mutableFloatStateOf(0f) }
    val animatedOffset by animateFloatAsState(
        targetValue = dragOffset.floatValue,
        animationSpec = tween(140),
        label = "top_glass_drag_offset"
    )
    // The outer height is a fixed 74 dp and is not passed through scale(), unlike the paddings
    // inside it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(74.dp)
            .offset { IntOffset(0, animatedOffset.roundToInt()) }
            .pointerInput(Unit) {
                // The decision is made on release from the total upward drag. With an 84 px
                // threshold, a -100 px drag dismisses the card, while a -50 px drag just snaps
                // back to 0.
                detectVerticalDragGestures(
                    onDragEnd = {
                        if (dragOffset.floatValue <= -dismissThresholdPx) {
                            // On a dismiss the offset is still reset to 0, while the exit
                            // animation moves the card away.
                            onSwipeUpDismiss()
                        }
                        dragOffset.floatValue = 0f
                    },
                    onDragCancel = {
                        dragOffset.floatValue = 0f
                    },
                    onVerticalDrag = { change, dragAmount ->
                        change.consume()
                        dragOffset.floatValue = (dragOffset.floatValue + dragAmount).coerceAtMost(0f)
                    }
                )
            }
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // Tapping has no ripple, and it does nothing when the notice has no onClick.
                notice.onClick?.invoke()
            },
        contentAlignment = Alignment.Center
    ) {
        // The shadow image fills the whole box. The card below is inset by 8 and 6 scaled dp, so
        // the shadow shows around its edges.
        ImageOrNinePatch(
            resId = R.drawable.btn_shadow,
            contentDescription = "",
            modifier = Modifier.fillMaxSize()
        )


        // clip comes before background, so the gradient is cut to the rounded shape. The border
        // reuses the same shape, so its corners match.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 8.dp.scale(), vertical = 6.dp.scale())
                .clip(shape)
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            GlassCardHighlightTop,
                            GlassCardBackground,
                            GlassCardHighlightBottom,
                        )
                    )
                )
                .border(
                    width = 0.8.dp.scale(),
                    color = GlassCardBorder,
                    shape = shape
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 14.dp.scale(), vertical = 10.dp.scale()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The badge has a fixed 36 scaled dp size, so the text column always starts at the
                // same x.
                StateBadge(notice.state)
                Spacer(modifier = Modifier.size(10.dp.scale()))
                // weight(1f) gives the column only the width left after the badge and spacer, so a
                // long title ellipsizes instead of pushing the row wider.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = notice.title,
                        style = TextStyle(
                            color = LocalTheme.current.fontT1,
                            fontSize = 16.sp.scale(),
                            fontWeight = FontWeight.W600
                        ),
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                    )
                    // A blank subtitle, including one made only of spaces, drops the whole row,
                    // check icon included.
                    if (notice.subtitle.isNotBlank()) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = notice.subtitle,
                                style = TextStyle(
                                    color = LocalTheme.current.zise,
                                    fontSize = 13.sp.scale(),
                                    fontWeight = FontWeight.Normal
                                ),
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false,
                                maxLines = 1,
                            )
                            // The check icon draws at its intrinsic size right after the subtitle
                            // text.
                            Spacer(modifier = Modifier.width(2.dp.scale()))
                            Image(
                                painter = painterResource(R.drawable.ic_check_explore),
                                contentDescription = ""
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Both when blocks list every DappTopGlassState value, so a new state has to be added to each or
 * the code stops compiling.
 */
@Composable
private fun StateBadge(state: DappTopGlassState) {
    // Each tint is its theme color at 0.18 alpha, so the circle stays a pale wash behind the
    // full-color icon.
    val bgColor = when (state) {
        DappTopGlassState.SUBMITTING -> halloZi.copy(alpha = 0.18f)
        DappTopGlassState.SUCCESS -> haloGreen.copy(alpha = 0.18f)
        DappTopGlassState.FAILED -> haloRed.copy(alpha = 0.18f)
    }
    val iconRes = when (state) {
        DappTopGlassState.SUBMITTING -> R.drawable.ic_pending_no_gif
        DappTopGlassState.SUCCESS -> R.drawable.ic_wallet_status_success
        DappTopGlassState.FAILED -> R.drawable.ic_wallet_status_fail
    }
    Box(
        modifier = Modifier
            .size(36.dp.scale())
            .clip(CircleShape)
            .background(bgColor),
        contentAlignment = Alignment.Center
    ) {
        // The 19 scaled dp icon is centered in the 36 scaled dp circle, which leaves about 8.5 dp
        // of tint on each side.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(19.dp.scale())
        )
    }
}
