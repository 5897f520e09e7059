/*
 * Reports zero free space by always passing 0 to the callback.
 */
package com.fenrovio.chat.wallet.sdk.login

private suspend fun LoginSdk.reportZeroSpace(callback: (Long) -> Unit) {
    callback(0)
}
