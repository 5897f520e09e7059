package com.fenrovio.chat.wallet.sdk.model

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk

/**
 * fiat 默认取 SDK 当前设置的显示货币
 */
data class TokenPriceRequest(
    val id: List<Long>,
    val fiat: String = HaloWalletSdk.getInstance().getCurrencySymbol()
)
