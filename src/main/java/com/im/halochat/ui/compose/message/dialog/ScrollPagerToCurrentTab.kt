/*
 * Animates the pager to the view model's current tab; because it suspends, it must run inside a
 * coroutine.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.pager.PagerState
import com.im.halochat.ui.compose.message.dialog.viewmodel.CreateGroupDialogVM

private suspend fun scrollPagerToCurrentTab(
    pagerState: PagerState,
    vm: CreateGroupDialogVM
) {
    pagerState.animateScrollToPage(vm.currentTab)
}
