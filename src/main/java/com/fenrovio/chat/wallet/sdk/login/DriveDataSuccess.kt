/*
 * Passes result 1 to the callback together with the given CloudBean, which may be null.
 */
package com.fenrovio.chat.wallet.sdk.login

import com.fenrovio.chat.wallet.sdk.model.CloudBean

private inline fun driveDataSuccess(callback: (Int, CloudBean?) -> Unit, cloudBean: CloudBean?) {
    callback.invoke(1, cloudBean)
}
