/*
 * Always reports code 0 with no cloud bean to the callback and does nothing else.
 */
package com.fenrovio.chat.wallet.sdk.login

import com.fenrovio.chat.wallet.sdk.model.CloudBean

class CheckOldDataToDriveEmpty(
    private val callback: (Int, CloudBean?)->Unit
) {
    suspend operator fun invoke() {
        callback.invoke(0, null)
    }
}
