/*
 * Sends a map of JoinBean lists to WalletApi's addJoin, authenticated with the SDK's wallet API
 * key.
 */
package com.fenrovio.chat.wallet.sdk

import com.fenrovio.chat.wallet.sdk.model.BaseBean
import com.fenrovio.chat.wallet.sdk.model.JoinBean
import com.fenrovio.chat.wallet.sdk.net.ApiProxy
import com.fenrovio.chat.wallet.sdk.net.WalletApi

internal class WalletJoinAllCall(
    private val sdk: HaloWalletSdk,
    private val map: Map<String, MutableList<JoinBean>>,
) {
    suspend operator fun invoke(): BaseBean<String> {
        // Builds the API against sdk.wallet_history_base_url rather than ApiProxy's plain
        // createApi form.
        return ApiProxy.getInstance().createApi(WalletApi::class.java, sdk.wallet_history_base_url)
            .addJoin(sdk.wallet_api_key, map)
    }
}
