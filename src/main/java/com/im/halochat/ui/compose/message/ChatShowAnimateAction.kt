/*
 * Suspend action that sets showAnimate to true. It ignores its coroutine scope and does not reset
 * the flag.
 */
package com.im.halochat.ui.compose.message

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ChatShowAnimateAction(
    private val showAnimate: MutableState<Boolean>,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        showAnimate.value = true
    }
}
