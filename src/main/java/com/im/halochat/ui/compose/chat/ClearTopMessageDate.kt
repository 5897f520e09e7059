/*
 * Suspends for three seconds, then sets the shared top-message date string to empty; if the
 * calling coroutine is cancelled first, the value stays unchanged.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlin.time.DurationUnit
import kotlin.time.toDuration

suspend fun clearTopMessageDateAfterDelay(
    topMsgDate: MutableState<String>,
) {
    delay(3.toDuration(DurationUnit.SECONDS))
    topMsgDate.value = ""
}
