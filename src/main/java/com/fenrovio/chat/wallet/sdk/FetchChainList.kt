/*
 * Fetches the chain list, keyed by string and kept in insertion order, through a WalletApi
 * obtained from the ApiProxy singleton.
 */
package com.fenrovio.chat.wallet.sdk

import com.fenrovio.chat.wallet.sdk.model.BaseBean
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.fenrovio.chat.wallet.sdk.net.ApiProxy
import com.fenrovio.chat.wallet.sdk.net.WalletApi

internal suspend fun fetchChainList(): BaseBean<LinkedHashMap<String, List<ChainBean>>> {
    val api = ApiProxy.getInstance().createApi(WalletApi::class.java)
    return api.getChainList()
}
