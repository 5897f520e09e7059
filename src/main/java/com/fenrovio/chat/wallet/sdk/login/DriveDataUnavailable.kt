/*
 * Passes result -1 and a null CloudBean, the same pair checkDriveDataOrMigrate reports.
 */
package com.fenrovio.chat.wallet.sdk.login

import com.fenrovio.chat.wallet.sdk.model.CloudBean

private inline fun driveDataUnavailable(callback: (Int, CloudBean?) -> Unit) {
    callback.invoke(-1, null)
}
