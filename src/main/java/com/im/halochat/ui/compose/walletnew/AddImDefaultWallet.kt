/*
 * Sends the wallet address of every series entry, keyed by that entry's map key, as JSON to the
 * wallet-auth endpoint. The response is only logged, and any exception is logged and swallowed, so
 * callers never learn the outcome.
 */
package com.im.halochat.ui.compose.walletnew

import android.util.Log
import com.fenrovio.chat.wallet.sdk.model.SeriesWalletsBean
import com.im.halochat.account.AccountHelper
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils

suspend fun addImDefaultWallet(seriesWallets: Map<String,SeriesWalletsBean>) {
    try {
        // Null addresses are kept as entries, so an empty input map still sends an empty
        // wallet_addresses object.
        val walletAddresses = mutableMapOf<String, String?>()
        for ((key, info) in seriesWallets) {
            walletAddresses[key] = info.walletAddress
        }
        val req = mapOf("wallet_addresses" to walletAddresses)
        val json = GsonTools.toJson(req)
        Log.e("HaloWalletSdkExt", "addImDefaultWallet request: $json")
        val result = AccountHelper.getInstance(HaloUtils.getUserId())
                .connectionsManager.haloPost("/api/v1/user/auth/wallet", body = json.toByteArray())
        Log.e("HaloWalletSdkExt", "addImDefaultWallet result: code=${result.code}, data=${result.data}")
    } catch (e: Exception) {
        Log.e("HaloWalletSdkExt", "addImDefaultWallet error", e)
    }
}
