/*
 * Resolves one user id directly through the connections manager. It shares the resumed flag and
 * continuation with UserInfoEventListener. On a successful non-empty reply it caches every
 * returned user, passes the matching entry to safeResume and removes the listener.
 */
package com.im.halochat.utils

import android.util.Log
import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.UserCache
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.im.MessageManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

suspend fun fetchUserInfo(
    userId: String,
    chatManager: MessageManager,
    userEvent: UserInfoEventListener,
    resumed: AtomicBoolean,
    coroutineScope: CoroutineScope,
    continuation: CancellableContinuation<UserInfo>
) {
    val connectionsManager = AccountHelper.getInstance(HaloUtils.userId).connectionsManager
    val ret = connectionsManager.resolveUsersInfo(mutableListOf(userId), false)
    Log.e("jfjejfjwei444---", "defewf  :" + ret.data)
    // On a nonzero code or an empty reply nothing is resumed and the listener stays registered.
    if (ret.code == 0 && ret.data != null && ret.data!!.isNotEmpty()) {
        UserCache.putAll(ret.data!!)
        // The match is null when the reply holds only other users, and that null is still passed
        // on.
        val userInfo = ret.data!!.find { it.user_id == userId }
        safeResume(resumed, coroutineScope, continuation, userInfo)
        chatManager.removeUserEvent(userEvent)
    }
}
