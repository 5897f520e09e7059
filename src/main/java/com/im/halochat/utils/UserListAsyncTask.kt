/*
 * Server side of the multi-user lookup. It resolves all uids and caches every returned entry. When
 * the answer holds as many entries as were requested, it resumes the caller and unregisters the
 * event. A shorter answer goes into cacheUserLists for UserListAsyncEvent to complete.
 */
package com.im.halochat.utils

import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.UserCache
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.im.MessageManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.userInfoListAsyncTask(
    uids: List<String>, messageManager: MessageManager, userEvent: UserListAsyncEvent,
    cacheUserLists: MutableList<UserInfo>, resumed: AtomicBoolean,
    coroutineScope: CoroutineScope,
    continuation: CancellableContinuation<List<UserInfo>>
) {
    val connectionsManager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
    val userInfo = connectionsManager.resolveUsersInfo(uids, true)
    // A non-zero code or empty data leaves the result to the event or cancellation.
    if (userInfo.code == 0 && !userInfo.data.isNullOrEmpty()) {
        UserCache.putAll(userInfo.data!!)
        // Only counts are compared, not ids: 3 uids with 3 entries resume, while 3 uids with 2
        // entries are cached for the event.
        if (uids.size == userInfo.data!!.size) {
            UserInfoListAsync.safeResume(resumed, coroutineScope, continuation, userInfo.data!!)
            messageManager.removeUserEvent(userEvent)
        } else {
            cacheUserLists.addAll(userInfo.data!!)
        }
    }
}
