/*
 * Passes code 0 and null to the callback, the same as completion.
 */
package com.fenrovio.chat.wallet.sdk.login

import com.fenrovio.chat.wallet.sdk.model.CloudBean

suspend fun LoginSdk.notifyDeleteContactsSuccess(callback: (Int, CloudBean?) -> Unit) = callback(0, null)
