package com.im.halochat.sdk.im

/**
 * Stateless singleton, so one instance can serve every cancelled continuation.
 */
internal object UploadAvatarCancelHandler : (Throwable) -> Unit {
    // Nothing to release when the upload is cancelled.
    override fun invoke(cause: Throwable) {
    }
}
