/*
 * Starts message navigation in a new coroutine on the given scope and returns at once, so the
 * caller neither waits for nor sees that navigation.
 */
package com.im.halochat.ui.compose.search

import androidx.navigation.NavController
import com.im.halochat.sdk.bean.SearchMessageInfo
import com.im.halochat.sdk.bean.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 功能：处理搜索到的消息点击.
 */
internal suspend fun launchSearchItemMessage(
    scope: CoroutineScope,
    navController: NavController,
    session: Session?,
    message: SearchMessageInfo
) {
    scope.launch {
        navigateSearchItemMessage(navController, session, message)
    }
}
