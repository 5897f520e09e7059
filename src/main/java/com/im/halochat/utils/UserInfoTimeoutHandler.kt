/*
 * A callback that takes an optional cause and ignores it. It passes null to safeResume with the
 * shared flag, scope and continuation, then unregisters the user listener from the message
 * manager.
 */
package com.im.halochat.utils

import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.im.MessageManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

class UserInfoTimeoutHandler (
    private val chatManager: MessageManager,
    private val userEvent: UserInfoEventListener,
    private val resumed: AtomicBoolean,
    private val coroutineScope: CoroutineScope,
    private val continuation: CancellableContinuation<UserInfo>
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        safeResume(resumed, coroutineScope, continuation, null)
        chatManager.removeUserEvent(userEvent)
    }
}
