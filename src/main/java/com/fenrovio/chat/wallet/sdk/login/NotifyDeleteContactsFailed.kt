/*
 * Passes code -1 and null to the callback to report failed deletion.
 */
package com.fenrovio.chat.wallet.sdk.login

import com.fenrovio.chat.wallet.sdk.model.CloudBean

suspend fun LoginSdk.notifyDeleteContactsFailed(callback: (Int, CloudBean?) -> Unit) = callback(-1, null)
