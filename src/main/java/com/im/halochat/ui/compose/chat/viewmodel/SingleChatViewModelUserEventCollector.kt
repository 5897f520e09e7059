/*
 * Handles user events for a single chat. When the remark of the chat's peer changes, the session
 * name is replaced with that user's display name. Plain user updates are ignored.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.ui.compose.repository.UserEvent
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.flow.FlowCollector

internal class SingleChatViewModelUserEventCollector(private val viewModel: SingleChatViewModel) :
    FlowCollector<UserEvent> {
    override suspend fun emit(value: UserEvent) {
        when (value) {
            is UserEvent.UserUpdatedRemark -> {
                // Events about any user other than this chat's peer are skipped.
                if (SessionUtils.getSingleUerId(viewModel.chat_id) == value.user.user_id
                ) {
                    // copy keeps the other session fields; a null sessionBean stays null.
                    viewModel.sessionBean = viewModel.sessionBean?.copy(
                        name = UserUtils.getDisPlayName(
                            value.user
                        )
                    )
                }
            }

            is UserEvent.UserUpdated -> {
            }
        }
    }
}
