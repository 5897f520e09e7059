/*
 * After three seconds, clears the login steps if any remain.
 */
package com.im.halochat.ui.login.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun LoginViewModel.clearStepsAfterDelay() {
    delay(3000) // 3秒延迟
    if (_steps.value.isNotEmpty()) {
        // clearSteps is always run on the main thread.
        withContext(Dispatchers.Main) { clearSteps() }
    }
}
