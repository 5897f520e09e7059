/*
 * Loads the current user's membership in this group and derives the view model's role flags, input
 * status and inviting user from it. Creators and admins then trigger a load of pending join
 * requests.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import android.util.Log
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GroupMemberLoader(
    private val chatId: String,
    private val model: GroupChatViewModel
) {

    suspend fun run() {
        val memberInfo = GroupUtils.getGroupMember(chatId, true)
        if (memberInfo != null) {
            model.groupMemberSelf.value = memberInfo
            Log.e("getGroupMember card", "getGroupMember----- " + model.groupMemberSelf)
            model.isCreator = memberInfo.role == 1
            model.isAdmin = memberInfo.role == 2
            // Role 0 forces input status 2; any other role turns a 2 back into 1 and leaves other
            // values unchanged.
            if (memberInfo.role == 0) {
                model.inputStatus = 2
            } else if (model.inputStatus == 2) {
                model.inputStatus = 1
            }

            // Members who joined by invitation: load the inviting user
            if (memberInfo.join_mode == 2) {
                val inviteUid = memberInfo.invite_uid
                if (!inviteUid.isNullOrBlank()) {
                    val user = UserUtils.getUserInfo(inviteUid)
                    // Only the inviter write is moved to the main thread; the writes above run on
                    // the caller's dispatcher.
                    withContext(Dispatchers.Main) {
                        model.inviteUser = user
                    }
                }
            }

        }

        // Also runs when no member info came back, using whatever flags the model already held.
        if (model.isCreator || model.isAdmin) {
            model.getGroupJoins()
        }
    }
}
