/*
 * Sets six restriction options of a group to one shared value in a single server request and, on
 * success, merges them into the group's cached permissions.
 */
package com.im.halochat.utils

import com.im.halochat.account.AccountHelper
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun setGroupOptionsPrivacy(groupOption: Int, gid: String): Boolean = coroutineScope {
    val optionsMap = hashMapOf<String, Int>().apply {
        put("restrict_coping", groupOption)
        put("restrict_download", groupOption)
        put("restrict_forward", groupOption)
        put("restrict_screenshot", groupOption)
        put("restrict_member_range", groupOption)
        put("restrict_screen_recording", groupOption)
    }
    // Suspends the caller until the child async reports the server outcome; the isActive check
    // stops a resume after cancellation or a second resume.
    suspendCancellableCoroutine<Boolean> { continuation ->
        // Resume only once and only while the caller is still waiting
        fun safeResume(value: Boolean) {
            if (continuation.isActive) {
                continuation.resume(value) { }
            }
        }
        async {
            val result =
                AccountHelper.getInstance(HaloUtils.userId)
                    .connectionsManager.setGroupOptions(gid, GsonTools.toJson(optionsMap))
            if (result.code == 0) {
                // Reuses the group's existing cache map so options not sent here are kept; a new
                // map is made when none is cached.
                val cacheMap = GroupUtils._groupPermissions[gid] ?: hashMapOf()
                optionsMap.forEach { (key, value) ->
                    cacheMap[key] = value
                }
                GroupUtils._groupPermissions.put(gid, cacheMap)
                safeResume(true)
            } else {
                // Any nonzero code returns false and leaves the cache unchanged.
                safeResume(false)
            }

        }
    }

}
