/*
 * Reports an absent chain list by calling the callback with null.
 */
package com.fenrovio.chat.wallet.sdk

import com.fenrovio.chat.wallet.sdk.model.ChainBean

internal fun HaloWalletSdk.reportEmptyChainList(callback: (LinkedHashMap<String, List<ChainBean>>?) -> Unit) {
    callback(null)
}
