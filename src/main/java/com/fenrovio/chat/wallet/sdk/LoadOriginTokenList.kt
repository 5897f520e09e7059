/*
 * Resolves token addresses through the SDK, first keeping only tokens whose show flag equals 1
 * when filterShow is set, otherwise passing the whole list.
 */
package com.fenrovio.chat.wallet.sdk

import com.fenrovio.chat.wallet.sdk.model.TokenListBean

internal suspend fun loadOriginTokenList(
    sdk: HaloWalletSdk,
    filterShow: Boolean,
    tokenListBean: List<TokenListBean>
) = if (filterShow) {
    // 只保留show为1的token
    val showList = tokenListBean.filter { it.show == 1 }
    sdk.getTokenListAddress(showList)
} else {
    sdk.getTokenListAddress(tokenListBean)
}
