package com.fenrovio.chat.wallet.sdk

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.TokenListBean

/**
 * 获取token logo时解析token列表json的type
 */
private class TokenLogoTypeToken : TypeToken<List<TokenListBean>>()
