/*
 * Reads the current session and forwards it to navigateGlobalSearchToMessage with the inverse of
 * isGlobal as the last argument; a null session is passed on unchanged.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session

internal suspend fun globalNavigateToMessage(
    controller: NavController,
    item: MessageItemBean,
    isGlobal: Boolean,
    sessionState: State<Session?>,
) {
    val session = sessionState.value
    navigateGlobalSearchToMessage(controller, session, item, !isGlobal)
}
