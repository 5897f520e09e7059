/*
 * Handles the unblock button on a swiped row. It asks the view model to unblock the captured user
 * by user_id and then calls closeOtherItems on the shared swipe-state map within the given scope.
 */
package com.im.halochat.ui.compose.setting

import androidx.compose.material.SwipeableState
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.ui.compose.user.closeOtherItems
import kotlinx.coroutines.CoroutineScope

internal class UnblockUserAction(
    private val viewModel: BlockedUsersViewModel,
    private val user: UserInfoBean,
    private val swipeStates: MutableMap<String, SwipeableState<Int>>,
    private val scope: CoroutineScope,
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.unblockUser(user.user_id ?: "")
        closeOtherItems(swipeStates, scope, "")
    }
}
