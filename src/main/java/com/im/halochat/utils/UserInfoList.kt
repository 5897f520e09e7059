/*
 * Wraps UserUtils.getUserInfoListAsync so callers get an empty list for no uids, a null result or
 * a thrown Exception.
 */
package com.im.halochat.utils

import com.im.halochat.sdk.bean.UserInfo

internal suspend fun getUserInfoList(uids: List<String>): List<UserInfo> {
    try {
        if (uids.isEmpty()) {
            return ArrayList()
        }
        return UserUtils.getUserInfoListAsync(uids) ?: ArrayList()
    } catch (e: Exception) {
        e.printStackTrace()
        return ArrayList()
    }
}
