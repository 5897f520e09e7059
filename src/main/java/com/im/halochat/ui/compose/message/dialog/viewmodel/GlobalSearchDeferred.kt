/*
 * Searches contacts by key for the view model's account, delegating to its connections manager's
 * global search rather than local.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.ReqResult

internal suspend fun SelectGroupMemberViewModel.globalSearchDeferred(key: String): ReqResult {
    return AccountHelper.getInstance(account).connectionsManager.contactsSearchByKeyInGlobal(key)
}
