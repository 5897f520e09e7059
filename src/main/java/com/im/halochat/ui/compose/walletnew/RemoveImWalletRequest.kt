/*
 * Posts a request to remove each chain's wallet address from the user's server-side address list.
 * Errors are logged and swallowed, so callers learn nothing about the outcome.
 */
package com.im.halochat.ui.compose.walletnew

import android.util.Log
import com.fenrovio.chat.wallet.sdk.model.SeriesWalletsBean
import com.im.halochat.account.AccountHelper
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils

suspend fun removeImWalletRequest(seriesWallets: Map<String, SeriesWalletsBean>) {
    try {
        // Example: "ETH" mapped to a wallet with address "0xA" becomes
        // {"chain_type":"ETH","address":["0xA"]}. Null or empty addresses are skipped.
        val requestWallets = seriesWallets.mapNotNull { (chainType, wallet) ->
            val address = wallet.walletAddress ?: return@mapNotNull null
            if (address.isEmpty()) return@mapNotNull null
            mapOf(
                "chain_type" to chainType,
                "address" to listOf(address)
            )

        }
        // Makes no network call when no entry has a usable address.
        if (requestWallets.isEmpty()) return
        val requestBody = mapOf("wallets" to requestWallets)
        val jsonBody = GsonTools.toJson(requestBody)
        Log.e("HaloWalletSdkExt", "removeImWallet request: $jsonBody")

        val reqResult = AccountHelper.getInstance(HaloUtils.userId).connectionsManager.haloPost("/api/v1/user/address/remove", body = jsonBody.toByteArray(Charsets.UTF_8)
        )
        Log.e("HaloWalletSdkExt", "removeImWallet result: code=${reqResult.code}, data=${reqResult.data}")

    } catch (e: Exception) {
        Log.e("HaloWalletSdkExt", "removeImWallet error", e)

    }
}
