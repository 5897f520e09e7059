package com.im.halochat.utils

import com.im.halochat.sdk.bean.UserInfo
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

object UserInfoListAsync {
    // Resumes the continuation only once, whichever source answers first
    internal fun safeResume(
        resumed: AtomicBoolean,
        coroutineScope: CoroutineScope,
        continuation: CancellableContinuation<List<UserInfo>>,
        data:  List<UserInfo>
    ) {
        // compareAndSet makes every call after the first a no-op, so the first source to answer
        // wins.
        if (!resumed.compareAndSet(false, true)) return
        // A resume that fails, for example after cancellation, is swallowed.
        runCatching {
            continuation.resume(data, ResumeCancelHandler)
        }
    }
}

/**
 * The one-user form used by fetchUserInfo, its listener and its timeout: resumes once, whichever
 * source answers first. A null (timeout or cancellation) only matters to a still-waiting caller.
 */
internal fun <T> safeResume(
    resumed: AtomicBoolean,
    coroutineScope: CoroutineScope,
    continuation: CancellableContinuation<T>,
    data: T?
) {
    if (!resumed.compareAndSet(false, true)) return
    runCatching {
        @Suppress("UNCHECKED_CAST")
        continuation.resume(data as T, ResumeCancelHandler)
    }
}
