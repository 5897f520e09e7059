/*
 * Holds a collapsing header's height as Compose state, clamped between minHeightPx and
 * maxHeightPx. Drag deltas go through scroll, and settle then springs the height to one end;
 * expand and collapse move to an end on request. Animations run in the given scope and are kept in
 * settleJob, so scroll and each newly started animation cancel the one in flight.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CoordinatorScrollState(
    val minHeightPx: Float,
    val maxHeightPx: Float,
    initialState: CoordinatorHeaderState = CoordinatorHeaderState.Expanded,
    private val scope: CoroutineScope
) {
    /**
     * Private setter: outside code changes the height only through the methods below.
     */
    var headerHeightPx by mutableFloatStateOf(
        when (initialState) {
            CoordinatorHeaderState.Expanded -> maxHeightPx
            CoordinatorHeaderState.Collapsed -> minHeightPx
        }
    )
        private set
    /**
     * 0 when collapsed, 1 when expanded: min 56, max 200, height 128 gives 72/144 = 0.5.
     */
    val progress: Float
        get() = (headerHeightPx - minHeightPx) / (maxHeightPx - minHeightPx)
    private var settleJob: Job? = null

    fun scroll(deltaY: Float): Float {
        settleJob?.cancel()
        val old = headerHeightPx
        // Positive deltaY grows the header; the return value is the part actually applied, e.g.
        // height 190, max 200, delta 30 returns 10.
        val new = (headerHeightPx + deltaY).coerceIn(minHeightPx, maxHeightPx)
        headerHeightPx = new
        return new - old
    }

    fun settle(velocityY: Float) {
        // Already at an end, so there is nothing to snap to.
        if (headerHeightPx == minHeightPx || headerHeightPx == maxHeightPx)
            return
        settleJob?.cancel()
        val velocityThreshold = 100f
        // Flings faster than 100 in either direction choose the end by direction; slower ones
        // choose the nearer end, with exactly 0.5 going to min.
        val target = when {
            velocityY < -velocityThreshold -> minHeightPx
            velocityY > velocityThreshold -> maxHeightPx
            progress > 0.5f -> maxHeightPx
            else -> minHeightPx
        }
        settleJob = scope.launch {
            animate(
                initialValue = headerHeightPx, targetValue = target,
                animationSpec = spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMediumLow)
            ) { value, _ ->
                headerHeightPx = value
            }
        }
    }

    suspend fun expand(animate: Boolean = true) {
        if (animate) {
            animateToHeight(maxHeightPx)
        } else {
            headerHeightPx = maxHeightPx
        }
    }

    suspend fun collapse(animate: Boolean = true) {
        if (animate) {
            animateToHeight(minHeightPx)
        } else {
            headerHeightPx = minHeightPx
        }
    }

    private fun animateToHeight(targetHeight: Float) {
        settleJob?.cancel()
        settleJob = scope.launch {
            animate(
                initialValue = headerHeightPx, targetValue = targetHeight,
                animationSpec = spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMediumLow)
            ) { value, _ ->
                headerHeightPx = value
            }
        }
    }
}
