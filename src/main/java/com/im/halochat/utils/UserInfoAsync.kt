/*
 * Fetches one user's info by racing a server lookup against the message manager's user-list event,
 * and resumes the suspended caller with whichever answers first. The AtomicBoolean is shared by
 * both paths and the cancellation hook, so only the first resume takes effect and later answers
 * are dropped. Whichever path resumes first also unregisters the listener. Cancellation resumes
 * with null and unregisters the listener too.
 */
package com.im.halochat.utils

import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.UserCache
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.event.ChatUserEvent
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun getUserInfoAsync(userId: String): UserInfo? = coroutineScope {
    suspendCancellableCoroutine<UserInfo?> { continuation ->
        val messageManager = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager
        val resumed = AtomicBoolean(false)

        // Resumes the continuation only once, whichever source answers first
        fun safeResume(info: UserInfo?) {
            if (!resumed.compareAndSet(false, true)) return
            runCatching {
                continuation.resume(info, ResumeCancelHandler)
            }
        }

        val userEvent = object : ChatUserEvent {
            override fun userListNew(list: List<UserInfo>) {
                if (UserUtils.isSameUids(list, listOf(userId))) {
                    // The isSameUids check against the single requested id makes the first entry
                    // the wanted user.
                    safeResume(list[0])
                    messageManager.removeUserEvent(this)
                }
            }
        }
        async {
            val connectionsManager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
            val userInfo = connectionsManager.resolveUsersInfo(listOf(userId), true)
            // A non-zero code or empty data resumes nothing here, so the caller keeps waiting for
            // the event or cancellation.
            if (userInfo.code == 0 && !userInfo.data.isNullOrEmpty()) {
                UserCache.put(userInfo.data!![0])
                safeResume(userInfo.data!![0])
                messageManager.removeUserEvent(userEvent)
            }
        }
        messageManager.setUserEvent(userEvent)
        continuation.invokeOnCancellation {
            safeResume(null)
            messageManager.removeUserEvent(userEvent)
        }
    }
}
