/*
 * Gets the token list by building a WalletApi through the ApiProxy singleton and suspending on its
 * fetchTokenList call.
 */
package com.fenrovio.chat.wallet.sdk

import com.fenrovio.chat.wallet.sdk.model.BaseBean
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.fenrovio.chat.wallet.sdk.net.ApiProxy
import com.fenrovio.chat.wallet.sdk.net.WalletApi

internal suspend fun HaloWalletSdk.fetchTokenListFromApi(): BaseBean<List<TokenListBean>>{
    val walletApi = ApiProxy.getInstance().createApi(WalletApi::class.java)
    return walletApi.fetchTokenList()
}
