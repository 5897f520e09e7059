/*
 * Sends a caller-built option map to the server and resumes the caller's continuation with the
 * outcome, caching a single key on success.
 */
package com.im.halochat.utils

import com.im.halochat.account.AccountHelper
import kotlinx.coroutines.CancellableContinuation

suspend fun updatePortionOptions(
    gid: String,
    queryMap: Map<String, Int>,
    key: String,
    groupOption: Int,
    continuation: CancellableContinuation<Boolean>
) {
    // Resume only once and only while the caller is still waiting
    fun safeResume(value: Boolean) {
        if (continuation.isActive) {
            continuation.resume(value) { }
        }
    }
    val result =
        AccountHelper.getInstance(HaloUtils.userId)
            .connectionsManager.setGroupOptions(gid, GsonTools.toJson(queryMap))
    if (result.code == 0) {
        //success
        val cacheMap = GroupUtils._groupPermissions[gid] ?: hashMapOf()
        // Only key is cached with groupOption, even if queryMap holds other entries; those other
        // entries stay out of the cache.
        cacheMap[key] = groupOption
        GroupUtils._groupPermissions.put(gid, cacheMap)
        safeResume(true)
    } else {
        safeResume(false)
    }
}
