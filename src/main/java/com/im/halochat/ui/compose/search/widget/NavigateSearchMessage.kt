package com.im.halochat.ui.compose.search.widget

import androidx.navigation.NavController

import com.im.halochat.sdk.bean.SearchMessageInfo
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.search.navigateSearchToMessage

/**
 * Navigates to the message of a tapped search result; the last flag is true for in-chat search.
 */
internal suspend fun navigateSearchMessage(
    navController: NavController,
    session: Session?,
    info: SearchMessageInfo?,
    isGlobal: Boolean
) {
    // Inverted, so a global search (isGlobal true) hands false to navigateSearchToMessage.
    navigateSearchToMessage(navController, session, info, !isGlobal)
}
