/*
 * Gets prices for a token list in one currency by collecting the token ids and passing them, with
 * the receiver scope, to the SDK's price lookup.
 */
package com.fenrovio.chat.wallet.sdk

import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.fenrovio.chat.wallet.sdk.model.TokenPriceRequest
import com.fenrovio.chat.wallet.sdk.model.TokenPriceResult
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.fetchTokenPriceResult(
    sdk: HaloWalletSdk,
    tokenList: List<TokenListBean>,
    currency: String
): TokenPriceResult? {
    val tokenIds = tokenList.map { it.id }
    return sdk.getTokenPrice(this, TokenPriceRequest(tokenIds, currency))
}
