/*
 * Suspends until user info for every distinct id in uids has arrived through a ChatUserEvent
 * listener, an error is reported, or the caller is cancelled, then returns what was collected. The
 * refresh requests run on Dispatchers.IO in a child coroutine while the listener is registered on
 * the same messageManager. Every exit goes through safeResume with one shared AtomicBoolean, so
 * the continuation is resumed at most once.
 */
package com.im.halochat.utils

import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.CustomConfig
import com.im.halochat.sdk.bean.Relationship
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.event.ChatUserEvent
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

suspend fun getUserInfoListAsync2(uids: List<String>): List<UserInfo> = coroutineScope {
    suspendCancellableCoroutine { cont ->
        val messageManager = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager
        val isResumed = AtomicBoolean(false)
        val result = ArrayList<UserInfo>()
        // An empty list returns at once, with no listener registered and no request sent.
        if (uids.isEmpty()) {
            safeResume(isResumed, this@coroutineScope, cont, result)
            return@suspendCancellableCoroutine
        }

        val listener = object : ChatUserEvent {
            override fun onUserInfoStatus(status: Int, info: UserInfo?) {}

            override fun onUserInfoSuccess(info: UserInfo?) {
                val user = info ?: return
                // Users that were not asked for are ignored, and so is a second report of the same
                // uid. Completion is measured against the distinct count, so ["a","a","b"]
                // finishes after two users.
                if (uids.contains(user.uid) && !result.any { it.uid == user.uid }) {
                    result.add(user)
                    if (result.size == uids.distinct().size) {
                        messageManager.discardUserEvent(this)
                        safeResume(isResumed, this@coroutineScope, cont, result)
                    }
                }
            }

            // One error ends the wait with the partial result, for example one user out of three.
            override fun onUserInfoError(errorCode: Int) {
                messageManager.discardUserEvent(this)
                safeResume(isResumed, this@coroutineScope, cont, result)
            }

            override fun onUserInfoRelationship(status: Int, relationship: Relationship?) {
            }

            override fun onCustomConfig(status: Int, customConfig: CustomConfig?) {
            }

        }

        // 异步拉取用户信息
        async {
            withContext(Dispatchers.IO) {
                messageManager.refreshInfoUserList(uids)
                messageManager.refreshInfoLiveUserList(uids)
            }
        }

        // 设置事件监听
        messageManager.setUserEvent(listener)

        cont.invokeOnCancellation {
            messageManager.discardUserEvent(listener)
            safeResume(isResumed, this@coroutineScope, cont, emptyList())
        }
    }
}

private fun safeResume(
    isResumed: AtomicBoolean,
    scope: CoroutineScope,
    continuation: CancellableContinuation<List<UserInfo>>,
    value: List<UserInfo>
) {
    // Only the first caller flips the flag and resumes; later callers return here, and any
    // exception from resume is swallowed.
    if (!isResumed.compareAndSet(false, true)) return
    try {
        continuation.resume(value) { }
    } catch (_: Throwable) {
    }
}
