/*
 * Routes a tap on a search result either into a one-to-one chat or onto a profile screen. Results
 * of any type other than NET open a chat inside a coroutine launched on the given scope, building
 * a Session from the item's user info; the current user's own entry goes through
 * searchItemSelfChat instead. NET results push a profile route at once without a coroutine: the
 * personal homepage for oneself, RebotHomepageScreen when SessionUtils.isRebot matches the
 * username, and UserScreenScreen otherwise.
 */
package com.im.halochat.ui.compose.search

import androidx.navigation.NavController
import com.im.halochat.extension.push
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.message.dialog.SelectType
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.SessionUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun searchItemClick(
    type: SelectType,
    item: SearchUserInfoBean,
    scope: CoroutineScope,
    navController: NavController,
) {
    // Every type except NET opens a chat; NET alone leads to a profile screen.
    if (type != SelectType.NET) {
        if (item.user_id == HaloUtils.getUserId()) {
            scope.launch { searchItemSelfChat(navController, item) }
        } else {
            scope.launch {
                // A null user_id becomes an empty string before the chat id is derived, and each
                // Session field below likewise falls back to an empty string.
                val chat_id = SessionUtils.getChatId(item.toUserInfo().user_id ?: "")
                val session = Session(
                    name = item.toUserInfo().name ?: "",
                    avatar = item.toUserInfo().avatar ?: "",
                    avatar_color = item.toUserInfo().avatar_color ?: "",
                    user_info = item.toUserInfo()
                )
                SessionUtils.navigateToSingleChat(
                    navController = navController,
                    chatId = chat_id,
                    session = session,
                    isReplace = false
                )
            }
        }
    } else {
        // Matching the current user's id sends one's own result to the personal homepage instead
        // of the user screen.
        if (item.user_id == HaloUtils.getUserId()) {
            navController.push(Destinations.PersonalHomepageScreen.route)
        } else {
            // In this branch only username and identifier_type reach the next screen, not the full
            // user info.
            var isRobot = SessionUtils.isRebot(item.username)
            if (isRobot) {
                navController.pushWithObjects(
                    Destinations.RebotHomepageScreen.route,
                    mapOf(
                        "UserInfo" to UserInfo(
                            username = item.username,
                            identifier_type = item.identifier_type,
                        )
                    )
                )
            } else {
                // Here the complete user info is passed along with isFromChat set to false.
                navController.pushWithObjects(
                    Destinations.UserScreenScreen.route,
                    mapOf(
                        "UserInfo" to item.toUserInfo(),
                        "isFromChat" to false
                    )
                )
            }
        }
    }
}

// Opens the chat with oneself, keyed by the current user's own chat id.
private fun searchItemSelfChat(navController: NavController, item: SearchUserInfoBean) {
    // The chat id comes from the current user's id rather than from the item, while name and
    // avatar still come from the item.
    val self = item.toUserInfo()
    SessionUtils.navigateToSingleChat(
        navController = navController,
        chatId = SessionUtils.getChatId(HaloUtils.getUserId()),
        session = Session(name = self.name ?: "", avatar = self.avatar ?: "", avatar_color = self.avatar_color ?: "", user_info = self),
        isReplace = false
    )
}
