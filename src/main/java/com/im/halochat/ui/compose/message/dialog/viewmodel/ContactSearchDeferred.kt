/*
 * Searches contacts by key for the given account by delegating to that account's connections
 * manager's local search.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.ReqResult

internal suspend fun contactSearchDeferred(account: String, key: String): ReqResult {
    return AccountHelper.getInstance(account).connectionsManager.contactsSearchByKeyInLocal(key)
}
