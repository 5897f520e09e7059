package com.im.halochat.ui.compose.search

import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class InChatNavigateClick(
    private val scope: CoroutineScope,
    private val navController: NavController,
    private val item: MessageItemBean,
    private val isGlobal: Boolean,
    private val sessionState: State<Session?>,
) : () -> Unit {
    override fun invoke() {
        // The session is read at click time, so it may be null; the flag passed is the inverse of
        // isGlobal.
        scope.launch { navigateGlobalSearchToMessage(navController, sessionState.value, item, !isGlobal) }
    }
}
