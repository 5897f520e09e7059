/*
 * A no-argument click handler that launches the suspend call globalNavigateToMessage in the given
 * scope, so navigation runs in a coroutine rather than in the click callback.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GlobalNavigateClick(
    private val scope: CoroutineScope,
    private val controller: NavController,
    private val item: MessageItemBean,
    private val isGlobal: Boolean,
    private val sessionState: State<Session?>,
) : () -> Unit {
    override fun invoke() {
        launchNavigate()
    }

    private fun launchNavigate() {
        // sessionState is read when the coroutine runs rather than when the handler was built, so
        // the current session is used, which may still be null.
        scope.launch {
            globalNavigateToMessage(controller, item, isGlobal, sessionState)
        }
    }
}
