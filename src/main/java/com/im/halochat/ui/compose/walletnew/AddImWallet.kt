/*
 * Registers wallet addresses with the server as one entry per chain key, each holding a
 * one-element address list, posted as JSON to the address-add endpoint. Unlike addImDefaultWallet,
 * this drops null or empty addresses and sends nothing when none remain; failures are only logged.
 */
package com.im.halochat.ui.compose.walletnew

import android.util.Log
import com.fenrovio.chat.wallet.sdk.model.SeriesWalletsBean
import com.im.halochat.account.AccountHelper
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils

suspend fun addImWallet(
    seriesWallets: Map<String, SeriesWalletsBean>
) {
    try {
        // For example, {A to "x", B to null} yields a single entry: chain_type A, address ["x"].
        val wallets = seriesWallets.mapNotNull { (key, value) ->
            val address = value.walletAddress
            if (!address.isNullOrEmpty()) {
                mapOf(
                    "chain_type" to key,
                    "address" to listOf(address)
                )
            } else null
        }
        if (wallets.isEmpty()) {
            return
        }
        val req = mapOf("wallets" to wallets)
        val json = GsonTools.toJson(req)
        Log.e("HaloWalletSdkExt", "addImWallet request: $json")
        val result = AccountHelper.getInstance(HaloUtils.getUserId())
            .connectionsManager.haloPost("/api/v1/user/address/add", body = json.toByteArray())
        Log.e("HaloWalletSdkExt", "addImWallet result: code=${result.code}, data=${result.data}")
    } catch (e: Exception) {
        Log.e("HaloWalletSdkExt", "addImWallet error", e)
    }
}
