// Stand-in for UltraSwipeRefresh (com.github.jenly1314:ultra-swipe-refresh): pull down at the top to refresh, pull up at the end to load more.
package com.king.ultraswiperefresh

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import com.king.ultraswiperefresh.indicator.classic.ClassicRefreshFooter
import com.king.ultraswiperefresh.indicator.classic.ClassicRefreshHeader
import kotlin.math.roundToInt

class UltraSwipeRefreshState(isRefreshing: Boolean, isLoading: Boolean) {
    var isRefreshing: Boolean by mutableStateOf(isRefreshing)
    var isLoading: Boolean by mutableStateOf(isLoading)

    /**
     * How far the content is pulled: positive down (refresh), negative up (load more), in px.
     */
    var indicatorOffset: Float by mutableFloatStateOf(0f)
        internal set

    @JvmName("updateRefreshing")
    fun setRefreshing(refreshing: Boolean) {
        isRefreshing = refreshing
    }
}

@Composable
fun rememberUltraSwipeRefreshState(isRefreshing: Boolean = false, isLoading: Boolean = false): UltraSwipeRefreshState =
    remember { UltraSwipeRefreshState(isRefreshing, isLoading) }

@Composable
fun UltraSwipeRefresh(
    state: UltraSwipeRefreshState,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    modifier: Modifier = Modifier,
    refreshEnabled: Boolean = true,
    loadMoreEnabled: Boolean = true,
    headerIndicator: @Composable (UltraSwipeRefreshState) -> Unit = { ClassicRefreshHeader(it) },
    footerIndicator: @Composable (UltraSwipeRefreshState) -> Unit = { ClassicRefreshFooter(it) },
    content: @Composable () -> Unit,
) {
    // This stub fixes the pull needed to trigger at 60 dp, while UltraSwipeRefresh takes it from
    // the indicator's height and its trigger rate.
    val trigger = with(LocalDensity.current) { 60.dp.toPx() }
    val connection = remember(state, refreshEnabled, loadMoreEnabled) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Scrolling back while pulled first takes the pull back.
                val offset = state.indicatorOffset
                if (offset > 0 && available.y < 0 || offset < 0 && available.y > 0) {
                    val next = if (offset > 0) (offset + available.y).coerceAtLeast(0f) else (offset + available.y).coerceAtMost(0f)
                    state.indicatorOffset = next
                    return Offset(0f, next - offset)
                }
                return Offset.Zero
            }

            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                if (source != NestedScrollSource.UserInput || state.isRefreshing || state.isLoading) return Offset.Zero
                // What the list could not scroll: at its top (down) or its end (up).
                if (available.y > 0 && refreshEnabled || available.y < 0 && loadMoreEnabled) {
                    state.indicatorOffset += available.y / 2
                    return Offset(0f, available.y)
                }
                return Offset.Zero
            }

            override suspend fun onPreFling(available: Velocity): Velocity {
                val offset = state.indicatorOffset
                if (offset == 0f) return Velocity.Zero
                // This stub drops the offset straight to zero with no animation, and the header
                // does not rest at its own height while refreshing; UltraSwipeRefresh animates the
                // offset back.
                state.indicatorOffset = 0f
                if (offset >= trigger && refreshEnabled) onRefresh()
                else if (offset <= -trigger && loadMoreEnabled) onLoadMore()
                return available
            }
        }
    }
    Box(modifier.nestedScroll(connection)) {
        Column(Modifier.fillMaxSize()) {
            if (state.isRefreshing || state.indicatorOffset > 0) headerIndicator(state)
            Box(Modifier.weight(1f).offset { IntOffset(0, state.indicatorOffset.roundToInt()) }) {
                content()
            }
            if (state.isLoading || state.indicatorOffset < 0) footerIndicator(state)
        }
    }
}
