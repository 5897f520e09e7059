/*
 * Gson type token for List<TokenListBean>, letting Gson keep the element type.
 */
package com.fenrovio.chat.wallet.sdk

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.TokenListBean

class AddCustomTokenShownTypeToken : TypeToken<List<TokenListBean>>() {
}
