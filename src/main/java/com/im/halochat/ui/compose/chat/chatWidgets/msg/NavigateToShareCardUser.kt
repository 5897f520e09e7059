/*
 * Opens the user page for a shared card's id. A null id is passed as an empty string.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.navigation.NavController
import com.im.halochat.utils.UserUtils

internal suspend fun navigateToShareCardUser(
    item: ShareCardData,
    navController: NavController,
) {
    UserUtils.navigateToUserPage(item.id ?: "", navController)
}
