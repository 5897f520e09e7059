/*
 * Holds reusable composable lambdas for a swipe-refresh chat list: a header and a footer built
 * from an UltraSwipeRefreshState, and a shimmer row for loading placeholders. The lambdas are
 * stored once in an object and shared by every caller.
 */
package com.im.halochat.ui.compose.message

import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.im.halochat.ui.compose.common.ShimmerChatListItem
import com.im.halochat.ui.compose.common.refresh.HaloRefreshFooter
import com.im.halochat.ui.compose.common.refresh.HaloRefreshHeader
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.king.ultraswiperefresh.UltraSwipeRefreshState

object ChatListScreenSlots {
    /**
     * Passes the refresh state straight to HaloRefreshHeader and adds nothing else.
     */
    internal val refreshHeader: @Composable (UltraSwipeRefreshState) -> Unit =
        { refreshState -> HaloRefreshHeader(refreshState) }

    /**
     * The footer reads LocalTheme when it is composed, so its white background follows the current
     * theme.
     */
    internal val refreshFooter =
        @Composable { refreshState: UltraSwipeRefreshState ->
            HaloRefreshFooter(
                refreshState,
                Modifier.background(color = LocalTheme.current.white)
            )
        }


    /**
     * The item index is ignored, so every placeholder row is identical.
     */
    internal val shimmerPlaceholderItem: @Composable LazyItemScope.(Int) -> Unit =
        { _: Int ->
            ShimmerChatListItem()
        }
}
