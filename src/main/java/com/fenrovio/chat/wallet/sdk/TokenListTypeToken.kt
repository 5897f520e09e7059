package com.fenrovio.chat.wallet.sdk

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.TokenListBean

/**
 * 获取token列表返回json的type
 */
internal class TokenListTypeToken : TypeToken<List<TokenListBean>>()
