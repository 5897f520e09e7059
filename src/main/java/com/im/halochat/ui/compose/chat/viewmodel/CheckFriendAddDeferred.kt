/*
 * Queries the contact record of userId through the connections manager of the current user's
 * account, and returns its ReqResult without catching exceptions.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.utils.HaloUtils

/**
 * SingleChatViewModel 扩展：检查好友状态异步查询
 */
internal suspend fun SingleChatViewModel.checkFriendAddDeferred(userId: String): ReqResult {
    return AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.contactsQuery(userId)
}
