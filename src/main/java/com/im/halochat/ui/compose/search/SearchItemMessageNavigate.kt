/*
 * Passes the navController, the possibly-null session and the message unchanged to
 * navigateSearchToMessage, adding no logic of its own.
 */
package com.im.halochat.ui.compose.search

import androidx.navigation.NavController
import com.im.halochat.sdk.bean.SearchMessageInfo
import com.im.halochat.sdk.bean.Session

/**
 * 功能：导航到消息.
 */
internal suspend fun navigateSearchItemMessage(
    navController: NavController,
    session: Session?,
    message: SearchMessageInfo
) {
    navigateSearchToMessage(navController, session, message)
}
