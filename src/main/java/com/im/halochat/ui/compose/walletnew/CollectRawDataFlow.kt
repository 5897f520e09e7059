/*
 * Re-runs combineData(true) on each raw data emission, logging every one.
 */
package com.im.halochat.ui.compose.walletnew

import com.blankj.utilcode.util.LogUtils

internal suspend fun WalletHomeViewModel.collectRawDataFlow() {
    _rawDataFlow.collect {
        LogUtils.e("WalletHomeViewModel _rawDataFlow")
        combineData(true)
    }
}
