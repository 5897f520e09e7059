/*
 * Re-runs combineData(true) on each timer emission, logging every tick.
 */
package com.im.halochat.ui.compose.walletnew

import com.blankj.utilcode.util.LogUtils

internal suspend fun WalletHomeViewModel.collectTimerFlow() {
    _timerFlow.collect {
        LogUtils.e("WalletHomeViewModel _timerFlow")
        combineData(true)
    }
}
