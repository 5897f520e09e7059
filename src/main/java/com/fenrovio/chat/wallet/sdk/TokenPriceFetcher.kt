/*
 * Fetches the token price list by posting the request to WalletApi's fetchTokenPriceList.
 */
package com.fenrovio.chat.wallet.sdk

import com.fenrovio.chat.wallet.sdk.model.BaseBean
import com.fenrovio.chat.wallet.sdk.model.TokenPriceRequest
import com.fenrovio.chat.wallet.sdk.model.TokenPriceResult
import com.fenrovio.chat.wallet.sdk.net.ApiProxy
import com.fenrovio.chat.wallet.sdk.net.WalletApi

internal class TokenPriceFetcher(private val request: TokenPriceRequest) {
    suspend operator fun invoke(): BaseBean<TokenPriceResult> {
        // No base URL is passed here, unlike the join call that supplies its own.
        return ApiProxy.getInstance().createApi(WalletApi::class.java)
            .fetchTokenPriceList(request)
    }
}
