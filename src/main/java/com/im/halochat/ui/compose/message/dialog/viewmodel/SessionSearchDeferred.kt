/*
 * Searches sessions by key for the view model's account through its connections manager, returning
 * a typed result whose session list may be null.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.ui.compose.message.bean.SearchSessionUserInfoBean

internal suspend fun SelectGroupMemberViewModel.sessionSearchDeferred(key: String): ReqResultT<List<SearchSessionUserInfoBean>?> {
    return AccountHelper.getInstance(account).connectionsManager.sessionSearchByKey(key, true)
}
