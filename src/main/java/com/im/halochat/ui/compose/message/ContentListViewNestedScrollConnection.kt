/*
 * Ties list scrolling to the swipeable rows. Before each scroll delta reaches the list, it calls
 * closeOtherItems with an empty id and consumes nothing. Post-scroll and fling callbacks keep the
 * interface defaults, which consume nothing.
 */
package com.im.halochat.ui.compose.message

import androidx.compose.material.SwipeableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CoroutineScope

class ContentListViewNestedScrollConnection(
    private val swipeStates: Map<String, SwipeableState<Int>>,
    private val coroutineScope: CoroutineScope
) : NestedScrollConnection {
    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource) =
        super.onPostScroll(consumed, available, source)

    override suspend fun onPostFling(consumed: Velocity, available: Velocity) =
        super.onPostFling(consumed, available)

    /**
     * Runs for every pre-scroll event, including each drag frame, so rows are closed again
     * throughout a scroll.
     */
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        closeOtherItems(swipeStates, coroutineScope, "")
        // Returning zero leaves the whole delta to the list, so scrolling itself is unaffected.
        return Offset.Zero
    }
    override suspend fun onPreFling(available: Velocity) = super.onPreFling(available)
}
