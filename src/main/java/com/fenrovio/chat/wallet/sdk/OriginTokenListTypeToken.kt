/*
 * Gson type token for deserializing a list of TokenListBean objects.
 */
package com.fenrovio.chat.wallet.sdk

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.TokenListBean

private class OriginTokenListTypeToken : TypeToken<List<TokenListBean>>()
