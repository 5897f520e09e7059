/*
 * Adapts a (Boolean) -> Unit callback to a suspended coroutine, resuming it with the received
 * flag.
 */
package com.fenrovio.chat.wallet.sdk.login

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class UploadInfoToDriveCallback(private val cor: CancellableContinuation<Boolean>) : (Boolean) -> Unit {
    override fun invoke(cb: Boolean) {
        cor.resume(cb)
    }
}
