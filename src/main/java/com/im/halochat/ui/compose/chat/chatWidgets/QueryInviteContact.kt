/*
 * Queries contacts for a group member's invite_uid through the connectionsManager of the
 * AccountHelper instance for HaloUtils.getUserId().
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.utils.HaloUtils

import kotlinx.coroutines.CoroutineScope

 /**
  * A null member or null invite_uid sends an empty string to contactsQuery.
  */
 internal suspend fun CoroutineScope.queryInviteContact(groupMember: GroupMember?): ReqResult =
     AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.contactsQuery(groupMember?.invite_uid?:"")
