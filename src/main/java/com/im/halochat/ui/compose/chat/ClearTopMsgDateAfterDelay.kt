/*
 * Clears the top message date label three seconds after starting, unless the coroutine is
 * cancelled first.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

suspend fun clearTopMsgDateAfterDelay(
    topMsgDateState: MutableState<String>
) {
    delay(3.seconds)
    topMsgDateState.value = ""
}
