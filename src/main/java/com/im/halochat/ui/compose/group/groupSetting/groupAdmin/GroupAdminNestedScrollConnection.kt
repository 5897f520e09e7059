/*
 * Hooks into nested scrolling so that each scroll event that reaches the list first calls
 * closeOtherItems on the shared swipe states, without consuming any scroll.
 */
package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import androidx.compose.material.SwipeableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import kotlinx.coroutines.CoroutineScope

class GroupAdminNestedScrollConnection(
    private val swipeStates: Map<String, SwipeableState<Int>>,
    private val scope: CoroutineScope


) : NestedScrollConnection {

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // 当列表开始滑动时，关闭所有展开的 item
        closeOtherItems(swipeStates, scope, "")
        // Returning Offset.Zero leaves the whole delta for the list, so the list still scrolls
        // normally.
        return Offset.Zero
    }
}
