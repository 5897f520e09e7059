package com.im.halochat.ui.compose.search

import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session

/** Opens the message of a search media item, used by [SearchMediaItemClick]. */
internal suspend fun navigateItemToMessage(
    navController: NavController,
    item: MessageItemBean,
    isGlobal: Boolean,
    sessionState: State<Session?>,
) {
    // Unlike the cell path, this always opens the message and never the viewer. It passes the
    // inverse of isGlobal.
    navigateGlobalSearchToMessage(
        navController,
        sessionState.value,
        item,
        !isGlobal,
    )
}
