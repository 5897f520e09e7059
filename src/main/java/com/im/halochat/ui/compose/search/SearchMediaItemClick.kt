/*
 * Wraps a media item tap as a no-argument function that launches navigation to the item's message
 * in the given scope.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SearchMediaItemClick(
    private val scope: CoroutineScope,
    private val navController: NavController,
    private val item: MessageItemBean,
    private val isGlobal: Boolean,
    private val sessionState: State<Session?>,
) : () -> Unit {
    override fun invoke() {
        // This returns at once, and the session is read only when the coroutine runs.
        scope.launch {
            navigateItemToMessage(navController, item, isGlobal, sessionState)
        }
    }
}
