/*
 * Passes result 0 and a null CloudBean straight to the callback.
 */
package com.fenrovio.chat.wallet.sdk.login

import com.fenrovio.chat.wallet.sdk.model.CloudBean

private inline fun driveDataEmpty(callback: (Int, CloudBean?) -> Unit) {
    callback.invoke(0, null)
}
