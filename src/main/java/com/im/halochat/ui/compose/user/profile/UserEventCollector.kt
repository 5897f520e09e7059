/*
 * Listens for user events and applies remark name changes to the user shown by the view model;
 * UserUpdated events are currently ignored.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.ui.compose.repository.UserEvent
import kotlinx.coroutines.flow.FlowCollector

class UserEventCollector(
        private val viewModel: UserScreenViewModel
) : FlowCollector<UserEvent> {

    override suspend fun emit(event: UserEvent) {
        when (event) {
            is UserEvent.UserUpdatedRemark -> {
                // 只有编辑的用户才是当前用户信息之后刷新，否则跳过
                val updateRemark = event.user
                if (updateRemark.user_id == viewModel.userInfoBean?.user_id) {
                    // The copy keeps every other field of the shown user and replaces only the two
                    // remark names; a null userInfoBean stays null.
                    viewModel.userInfoBean = viewModel.userInfoBean?.copy(
                            remark_first_name = updateRemark.remark_first_name,
                            remark_last_name = updateRemark.remark_last_name,
                    )
                }

            }
            is UserEvent.UserUpdated -> {

            }
        }
    }
}
