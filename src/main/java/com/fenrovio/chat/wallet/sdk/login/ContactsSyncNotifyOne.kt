/*
 * Passes result 1 to the callback, with nothing else done first.
 */
package com.fenrovio.chat.wallet.sdk.login

private inline fun contactsSyncNotifyOne(callback: (Int) -> Unit) {
    callback.invoke(1)
}
