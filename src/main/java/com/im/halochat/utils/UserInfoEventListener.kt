/*
 * Waits on user-list events for one user id. When a batch containing that id arrives, the whole
 * batch is cached. The match is then passed to safeResume with the shared resumed flag, scope and
 * continuation, and the listener unregisters itself.
 */
package com.im.halochat.utils

import android.util.Log
import com.im.halochat.cache.UserCache
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.sdk.im.MessageManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

/** 监听用户事件，用于异步获取用户信息
 */
class UserInfoEventListener(
    private val chatManager: MessageManager,
    private val userId: String,
    private val resumed: AtomicBoolean,
    private val coroutineScope: CoroutineScope,
    private val continuation: CancellableContinuation<UserInfo>
) : ChatUserEvent {
    override fun userListNew(list: List<UserInfo>) {
        Log.e("jfjejfjwei444---", "defewf Event :" + list)
        // Batches without the id are ignored and the listener stays registered.
        val userInfo = list.find { it.user_id == userId }
        if (userInfo != null) {
            UserCache.putAll(list)
            safeResume(resumed, coroutineScope, continuation, userInfo)
            chatManager.removeUserEvent(this)
        }
    }
}
