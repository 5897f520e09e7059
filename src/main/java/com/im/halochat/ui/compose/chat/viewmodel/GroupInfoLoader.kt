/*
 * Fetches a group's info from the server and copies it onto the shared GroupChatViewModel: creator
 * user, group data, member count, session avatar and name, and status. Lookups run on the caller's
 * dispatcher, while each model write is switched to the main thread.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GroupInfoLoader(
    private val chatId: String,
    private val model: GroupChatViewModel
) {

    suspend fun run() {
        // A null result ends the run before any model field is touched.
        val groupInfo = GroupUtils.loadGroupInfoFromServerWithTimeout(chatId) ?: return
        
        if (!groupInfo.creator_uid.isNullOrEmpty()) {
            val creator = UserUtils.getUserInfo(groupInfo.creator_uid ?: "")
            withContext(Dispatchers.Main) {
                model.creatorUser = creator
            }
        }

        withContext(Dispatchers.Main) {
            model.groupData = groupInfo
            withContext(Dispatchers.Main) {
                model.groupMembers = groupInfo.member_num
            }
            
            val currentSession = model.sessionBean
            // Stays null when no session is held; otherwise only avatar and name change.
            model.sessionBean = currentSession?.copy(
                avatar = groupInfo.avatar,
                name = groupInfo.group_name
            )
            // Status is applied only when a creator uid came back, the same check as the creator
            // lookup.
            if (!groupInfo.creator_uid.isNullOrEmpty()) {
                model.groupStatus = groupInfo.status
            }
        }
    }
}
