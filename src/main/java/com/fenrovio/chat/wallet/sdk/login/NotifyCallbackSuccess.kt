/*
 * Reports success by always passing true to the callback.
 */
package com.fenrovio.chat.wallet.sdk.login

private suspend fun notifyCallbackSuccess(callback: (Boolean) -> Unit) {
    callback(true)
}
