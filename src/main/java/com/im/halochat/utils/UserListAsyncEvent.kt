/*
 * Listens for user-list batches during a multi-user lookup and resumes the caller once the
 * requested uids are covered. A batch matching uids exactly resumes at once. Batches that pass
 * containsAllUids are appended to cacheUserLists instead, and the resume happens once the
 * accumulated list matches uids. Each resume goes through the shared resumed flag and then
 * unregisters this listener.
 */
package com.im.halochat.utils

import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.sdk.im.MessageManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

class UserListAsyncEvent(
    private val uids: List<String>,
    private val messageManager: MessageManager,
    private val cacheUserLists: MutableList<UserInfo>,
    private val resumed: AtomicBoolean,
    private val coroutineScope: CoroutineScope,
    private val continuation: CancellableContinuation<List<UserInfo>>
) : ChatUserEvent {
    override fun userListNew(userList: List<UserInfo>) {
        if (UserUtils.isSameUids(userList, uids)) {
            UserInfoListAsync.safeResume(
                resumed,
                coroutineScope,
                continuation,
                userList
            )

            messageManager.removeUserEvent(this)
            return
        }

        if (UserUtils.containsAllUids(userList, uids)) {
            // cacheUserLists is also filled by userInfoListAsyncTask, so server entries and event
            // batches accumulate together, and this same mutable list is what gets resumed.
            cacheUserLists.addAll(userList)
            if (UserUtils.isSameUids(cacheUserLists, uids)) {
                UserInfoListAsync.safeResume(
                    resumed,
                    coroutineScope,
                    continuation,
                    cacheUserLists
                )
                messageManager.removeUserEvent(this)
            }
        }

    }

}
