/*
 * Marks the network unavailable only if it is still down one second after the check starts, so
 * brief drops are ignored.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.im.halochat.utils.HaloUtils
import kotlinx.coroutines.delay

internal suspend fun networkLostDelayCheck(chatListViewModel: ChatListViewModel) {
    delay(1000)
    if (!HaloUtils.isNetworkAvailable()) {
        chatListViewModel.setNetworkAvailable(false)
    }
}
