/*
 * Hands the ordered chain map unchanged to the callback, which keeps its insertion order.
 */
package com.fenrovio.chat.wallet.sdk

import com.fenrovio.chat.wallet.sdk.model.ChainBean

internal fun HaloWalletSdk.notifyChainListCallback(callback: (LinkedHashMap<String, List<ChainBean>>?) -> Unit, orderedMap: LinkedHashMap<String, List<ChainBean>>) {
    callback(orderedMap)
}
