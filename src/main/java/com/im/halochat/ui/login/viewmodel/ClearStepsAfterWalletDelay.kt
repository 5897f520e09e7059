/*
 * Same as clearStepsAfterDelay: waits three seconds, then clears any remaining steps on the main
 * thread.
 */
package com.im.halochat.ui.login.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun LoginViewModel.clearStepsAfterWalletDelay() {
    delay(3000) // 3秒延迟
    if (_steps.value.isNotEmpty()) {
        withContext(Dispatchers.Main) { clearSteps() }
    }
}
