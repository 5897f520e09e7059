/*
 * Requests the currency list and returns the wrapped response, asking the ApiProxy singleton for a
 * WalletApi on every call.
 */
package com.fenrovio.chat.wallet.sdk

import com.fenrovio.chat.wallet.sdk.model.BaseBean
import com.fenrovio.chat.wallet.sdk.model.CurrencyBean
import com.fenrovio.chat.wallet.sdk.net.ApiProxy
import com.fenrovio.chat.wallet.sdk.net.WalletApi

/**
 * 获取货币单位列表
 */
internal suspend fun fetchCurrencyList(): BaseBean<List<CurrencyBean>> {
    val api = ApiProxy.getInstance().createApi(WalletApi::class.java)
    return api.getCurrency()
}
