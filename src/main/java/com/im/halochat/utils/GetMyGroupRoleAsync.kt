/*
 * Resolves the current user's role in a group by racing a server request against the role-changed
 * event. The first answer resumes the caller, safeResume drops any later one, and each path
 * removes the listener after delivering.
 */
package com.im.halochat.utils

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.event.ChatGroupEvent
import com.im.halochat.ui.compose.message.bean.GroupMember
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun GroupUtils.fetchMyGroupRole(gid: String): GroupMember? = coroutineScope {
    suspendCancellableCoroutine<GroupMember?> { continuation ->
        val messageManager = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager

        val listener = object : ChatGroupEvent {
            override fun myGroupRoleChanged(bean: GroupMember) {
                // Events for other groups are ignored and keep the listener registered.
                if (bean.group_id == gid) {
                    safeResume(continuation, bean)
                    messageManager.removeGroupEvent(this)
                }
            }
        }

        // 启动异步主动请求
        async {
            val res = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                .getMyGroupRole(gid, true)
            // A non-zero code or unparsable payload leaves the request path silent, so only the
            // event can then resume the caller.
            if (res.code == 0) {
                val each = res.data
                val result: GroupMember? = try {
                    GsonBuilder().create().fromJson<GroupMember>(each, object : TypeToken<GroupMember>() {}.type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                if (result != null) {
                    // The group id is set from the argument, not taken from the parsed payload.
                    result.group_id = gid
                    safeResume(continuation, result)
                    messageManager.removeGroupEvent(listener)
                }
            }
        }

        // 注册监听
        messageManager.setGroupEvent(listener)

        // 用户取消时清理监听器，并通知协程取消（非异常）
        continuation.invokeOnCancellation {
            safeResume(continuation, null)
            messageManager.removeGroupEvent(listener)
        }
    }
}

/**
 * Resumes only while the continuation is still active, so a second result from the other path is
 * dropped instead of reaching an already-resumed continuation.
 */
private fun <T> safeResume(continuation: CancellableContinuation<T>, value: T) {
    if (continuation.isActive) {
        continuation.resume(value) { }
    }
}
