/*
 * Updates the HaloUtils chat-list flag from drawer state, reading the pager's page when the drawer
 * closes.
 */
package com.im.halochat.ui.compose

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DrawerValue
import com.im.halochat.utils.HaloUtils
import kotlinx.coroutines.flow.FlowCollector

class HomeScreenDrawerCollector(private val pagerState: PagerState) : FlowCollector<DrawerValue> {
    override suspend fun emit(value: DrawerValue) {
        when (value) {
            // An open drawer always clears the flag.
            DrawerValue.Open -> {
                HaloUtils.setChatList(false)
            }
            DrawerValue.Closed -> {
                // The flag is true only on page 0, so page 2 gives false.
                HaloUtils.setChatList(pagerState.currentPage == 0)
            }
        }
    }
}
