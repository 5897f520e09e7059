/*
 * Passes code 0 and null to the callback to report completed deletion.
 */
package com.fenrovio.chat.wallet.sdk.login

import com.fenrovio.chat.wallet.sdk.model.CloudBean

suspend fun LoginSdk.notifyDeleteContactsComplete(callback: (Int, CloudBean?) -> Unit) = callback(0, null)
