/*
 * Loads a group's options from the server, tags each with the group id, and caches them as a
 * key-to-value map.
 */
package com.im.halochat.utils

import com.im.halochat.account.AccountHelper
import com.im.halochat.ui.compose.bean.GroupOptionsChangedBean

internal suspend fun GroupUtils.fetchGroupOptions(gid: String): List<GroupOptionsChangedBean>? {
    val res = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.getGroupOptionsAwait(
        gid
    )
    val data = res.data
    // Empty or absent data returns null without touching the cache.
    if (data == null || data.isEmpty()) return null
    val map = hashMapOf<String, Int>()
    data.forEach {
        it.gid = gid
        map[it.key] = it.`val`
    }

    _groupPermissions[gid] = map
    return data
}
