/*
 * Captures the generic List<TokenListBean> type so Gson can deserialize token lists.
 */
package com.im.halochat.ui.compose.walletnew.web

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.TokenListBean

class TokenListTypeToken : TypeToken<List<TokenListBean>>()
