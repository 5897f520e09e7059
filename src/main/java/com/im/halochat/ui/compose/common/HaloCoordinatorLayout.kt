/*
 * Builds a collapsing-header screen by sharing one CoordinatorScrollState between a nested-scroll
 * connection and a lazy list. The connection feeds drag deltas to the state, and the layout reads
 * the state's header height and progress to size and draw the first list item. Upward drags shrink
 * the header before the list moves. Downward drags left over at the list top grow it. The layout
 * builds the connection from the scrollState it receives, so both read and write the same
 * instance.
 */
@file:JvmName("HaloCoordinatorScrollStateKt")

package com.im.halochat.ui.compose.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Velocity
import com.im.halochat.ui.compose.ext.pxToDp

// Collapses the header before the list scrolls up and expands it once the list has nothing left to scroll down.
@Composable
fun rememberCoordinatorNestedScroll(state: CoordinatorScrollState): NestedScrollConnection {
    // Keyed on state, so a new connection is built only when a different state object is passed
    // in.
    return remember(state) {
        object : NestedScrollConnection {
            override fun onPreScroll(
                available: androidx.compose.ui.geometry.Offset,
                source: NestedScrollSource
            ): androidx.compose.ui.geometry.Offset {
                // Negative y is an upward drag. It goes to the header first, and whatever
                // state.scroll returns is reported as consumed, so the list only gets the
                // remainder.
                return if (available.y < 0) Offset(0f, state.scroll(available.y)) else Offset.Zero
            }

            override fun onPostScroll(
                consumed: androidx.compose.ui.geometry.Offset,
                available: androidx.compose.ui.geometry.Offset,
                source: NestedScrollSource
            ): androidx.compose.ui.geometry.Offset {
                // This runs after the list has taken its share, so a positive leftover means the
                // list is already at its top.
                return if (available.y > 0) Offset(0f, state.scroll(available.y)) else Offset.Zero
            }
            override suspend fun onPreFling(available: Velocity): Velocity {
                state.settle(available.y)
                // While the header sits strictly between min and max, the whole fling velocity is
                // claimed so the list does not fling. At either bound the list keeps all of it.
                return if (state.headerHeightPx > state.minHeightPx && state.headerHeightPx < state.maxHeightPx) {
                    available
                } else {
                    Velocity.Zero
                }
            }
        }
    }
}

@Composable
fun HaloCoordinatorLayout(
    modifier: Modifier = Modifier,
    scrollState: CoordinatorScrollState,
    header: @Composable (progress: Float) -> Unit,
    stickyHeader: @Composable () -> Unit,
    content: LazyListScope.() -> Unit
) {
    val density = LocalDensity.current
    val connection = rememberCoordinatorNestedScroll(scrollState)

    Box(modifier = modifier.fillMaxSize().nestedScroll(connection)) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {

            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(with(density) { scrollState.headerHeightPx.toDp() })
                        .clipToBounds()
                ) {
                    // Laid out at the full expanded height and clipped by the outer box, so the
                    // header is cropped as it collapses rather than squeezed.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(scrollState.maxHeightPx.pxToDp())
                    ) {
                        header(scrollState.progress)
                    }
                }
            }

            // Pinned to the top of the list once the header item has scrolled away.
            stickyHeader {
                stickyHeader()
            }
            content()

        }
    }
}
