/*
 * Passes result 0 to the callback, with nothing else done first.
 */
package com.fenrovio.chat.wallet.sdk.login

private inline fun contactsSyncNotifyZero(callback: (Int) -> Unit) {
    callback.invoke(0)
}
