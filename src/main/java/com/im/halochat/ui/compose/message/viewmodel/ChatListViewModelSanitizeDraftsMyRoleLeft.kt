/*
 * Returns true only when the fetched group member has role 0. No member gives false.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.im.halochat.utils.GroupUtils

private suspend fun ChatListViewModel.sanitizeDraftsMyRoleLeft(groupId: String): Boolean {
        val myRole = GroupUtils.getGroupMember(groupId, true)?.role
        return myRole == 0
    }
