/*
 * Gson type token that carries the generic WalletOldAccountBean type for deserialisation.
 */
package com.fenrovio.chat.wallet.sdk.login

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.WalletOldAccountBean

class WalletOldAccountBeanType : TypeToken<WalletOldAccountBean>()
