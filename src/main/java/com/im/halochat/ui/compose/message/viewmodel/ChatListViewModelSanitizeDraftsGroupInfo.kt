/*
 * Fetches a group's info by id, suspending until the lookup returns. A null result is passed on
 * unchanged.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.utils.GroupUtils

private suspend fun ChatListViewModel.sanitizeDraftsGroupInfo(groupId: String): GroupInfoBean? {
        return GroupUtils.getGroupInfoAsync(groupId)
    }
