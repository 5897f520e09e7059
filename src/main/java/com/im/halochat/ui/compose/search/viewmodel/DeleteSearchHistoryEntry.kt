/*
 * Deletes one search history entry through the current user's account and reloads the history only
 * when the result code is 0.
 */
package com.im.halochat.ui.compose.search.viewmodel

import com.im.halochat.account.AccountHelper
import com.im.halochat.utils.HaloUtils

/**
 * 删除单条搜索历史
 */
private suspend fun GlobalSearchViewModel.deleteSearchHistoryEntry(id: Long) {
    val uid = HaloUtils.getUserId()
    val accountHelper = AccountHelper.getInstance(uid)
    val res = accountHelper.connectionsManager.deleteSearchHistoryById(id)
    // Any other code leaves the shown history as it was.
    if (res.code == 0) {
        getSearchHistoryData()
    }
}
