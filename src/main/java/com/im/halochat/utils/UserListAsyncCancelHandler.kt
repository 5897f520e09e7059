/*
 * Cancellation callback for the multi-user lookup: it resumes the caller with an empty list and
 * unregisters the user event.
 */
package com.im.halochat.utils

import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.im.MessageManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

class UserListAsyncCancelHandler(
    private val messageManager: MessageManager,
    private val userEvent: UserListAsyncEvent,
    private val resumed: AtomicBoolean,
    private val coroutineScope: CoroutineScope,
    private val continuation: CancellableContinuation<List<UserInfo>>
) : Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        // The resumed flag is shared with the event and server task, so this empty list is dropped
        // if either answered first.
        UserInfoListAsync.safeResume(resumed, coroutineScope, continuation, ArrayList())
        messageManager.removeUserEvent(userEvent)
    }
}
