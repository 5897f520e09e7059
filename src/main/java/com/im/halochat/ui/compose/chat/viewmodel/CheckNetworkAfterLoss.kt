/*
 * Waits one second, then marks the network unavailable only if the check still fails.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.utils.HaloUtils
import kotlinx.coroutines.delay

internal suspend fun BaseChatViewModel.checkNetworkAfterLoss() {
    delay(1000)
    if (!HaloUtils.isNetworkAvailable()) {
        setNetworkAvailable(false)
    }
}
