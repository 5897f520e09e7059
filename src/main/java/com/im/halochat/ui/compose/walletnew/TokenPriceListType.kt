/*
 * Captures List<TokenPriceBean> as a runtime type so Gson can deserialize lists.
 */
package com.im.halochat.ui.compose.walletnew

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.TokenPriceBean

class TokenPriceListType: TypeToken<List<TokenPriceBean>>()
