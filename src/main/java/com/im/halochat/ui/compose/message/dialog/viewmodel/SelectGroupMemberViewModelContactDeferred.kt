/*
 * Searches the given account's local contacts by key and returns the raw request result unchanged.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.ReqResult

internal suspend fun contactDeferred(userId: String, searchText: String): ReqResult {
    return AccountHelper.getInstance(userId).connectionsManager.contactsSearchByKeyInLocal(searchText)
}
