/*
 * Closes swiped rows when the blocked-users list starts scrolling. Before the list consumes a
 * scroll delta, it calls closeOtherItems on the shared swipe-state map.
 */
package com.im.halochat.ui.compose.setting

import androidx.compose.material.SwipeableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import com.im.halochat.ui.compose.user.closeOtherItems
import kotlinx.coroutines.CoroutineScope

class BlockedUsersNestedScrollConnection internal constructor(
    private val swipeStates: MutableMap<String, SwipeableState<Int>>,
    private val scope: CoroutineScope,
) : NestedScrollConnection{
    /**
     * This runs for every pre-scroll delta. Returning Offset.Zero consumes nothing, so the list
     * still scrolls by the full amount.
     */
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        closeOtherItems(swipeStates, scope, "")
        return Offset.Zero
    }
}
