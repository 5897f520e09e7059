/*
 * A click callback for a contact row. It first hands the shared swipe states to closeOtherItems.
 * Then, unless UserUtils.showFail returns true for the member, it launches a coroutine that
 * navigates to the user screen route. The member's avatar, avatar color, name, user id and state
 * go into a new UserInfo, passed under the "UserInfo" key.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.material.SwipeableState
import androidx.navigation.NavController
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ContractOpenMemberAction(private val member: SearchUserInfoBean,
                               private val scope: CoroutineScope,
                               private val swipeStates: MutableMap<String, SwipeableState<Int>>,
                               private val navController: NavController) : Function0<Unit >{
    override fun invoke() {
        closeOtherItems(swipeStates,
            scope,
            item = ""
        )
        // The swipe states are handed off even when this check stops navigation.
        if (!UserUtils.showFail(member)) {
            // Navigation runs in the launched coroutine, so it may happen after invoke returns.
            scope.launch {
                navController.pushWithObjects(
                    Destinations.UserScreenScreen.route, mapOf(
                        "UserInfo" to UserInfo(
                            avatar = member.avatar,
                            avatar_color = member.avatar_color,
                            name = member.name,
                            user_id = member.user_id,
                            state = member.state
                        )
                    )
                )
            }
        }
    }

}
