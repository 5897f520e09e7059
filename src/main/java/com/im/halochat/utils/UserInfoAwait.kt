/*
 * Looks up one user through the suspending server call and returns the first entry, or null when
 * data is empty, whatever the result code.
 */
package com.im.halochat.utils

import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.UserInfo

internal suspend fun getUserInfoAwait(userId: String): UserInfo? {
    val connectionsManager =
        AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
    val uids = listOf(userId)
    val result = connectionsManager.resolveUsersInfoAwait(uids)
    return if (result.data.isNullOrEmpty()) {
        null
    } else {
        result.data?.get(0)
    }
}
