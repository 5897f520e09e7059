/*
 * Signs an EVM transaction for a dapp request, and broadcasts it when isSend is true. The private
 * key is fetched with the user's password. Gas values come from the dapp's params when it supplied
 * gas or gasLimit. Otherwise they come from the gas item currently selected in DappGasDataManager.
 * The SDK call runs on the caller's dispatcher, while the reply runs on Dispatchers.Main.
 */
package com.im.halochat.ui.compose.web.injectjs

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.WalletParams
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.walletnew.dapp.DappAccountPref
import com.org.tokenup.sdk.bean.EvmProviderSignTransactionParams
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun signEvmTransactionWithPassword(
    params: JSONObject,
    manager: EvmInjectJsChainManager,
    pwd: String,
    pref: DappAccountPref,
    walletParams: WalletParams,
    rpcUrl: String,
    isSend: Boolean,
) {
    val selectedGasItem = DappGasDataManager.selectedGasItemState.value
    // Either key marks the gas as custom, and gasLimit is used over gas when both are present.
    val hasCustomGas = params.has("gas") || params.has("gasLimit")
    // A selected gasLimit of exactly 1 means estimation failed. This throw sits outside the try
    // block, so it goes to the caller and not to sendEvmSignException.
    if (!hasCustomGas && selectedGasItem?.gasLimit == BigDecimal.ONE) {
        throw Exception(LanguageUtils.getUiStringCommon(R.string.a_wallet_gas_estimation_failed))
    }
    try {
        val privateKey = manager.fetchPrivateKey(pwd = pwd,
            chainType = "Ethereum",
            accountId = pref.walletId,
            sunAccountId = pref.accountId)
        // Selected gas values are written as hex through toString(16), so a gasLimit of 21000
        // becomes "5208". With custom gas, gasPrice and both EIP-1559 fees are read from params
        // and become empty strings when absent.
        val result = HaloWalletSdk.getInstance().let { walletSdk ->
            val providerParams = EvmProviderSignTransactionParams(
                privateKey,
                rpcUrl,
                pref.chainId,
                walletParams.from ?: "",
                walletParams.to,
                params.optString("value", "0x0"),
                if (params.has("gasLimit")) params.optString("gasLimit") else if (params.has("gas")) params.optString(
                    "gas") else selectedGasItem?.gasLimit?.toString(16),
                if (hasCustomGas) params.optString("gasPrice") else selectedGasItem?.gasFee?.toString(
                    16),
                if (hasCustomGas) params.optString("maxFeePerGas") else selectedGasItem?.maxFeePerGas?.toString(
                    16),
                if (hasCustomGas) params.optString("maxPriorityFeePerGas") else selectedGasItem?.maxPriorityFeePerGas?.toString(
                    16),
                params.optString("nonce"),
                null
            )
            if (isSend) {
                walletSdk.providerSignAndSendTransaction(providerParams)
            } else {
                walletSdk.providerSignTransaction(providerParams)
            }
        }
        withContext(Dispatchers.Main) {
            sendEvmSignOutcome(result,
                manager,
                pref)
        }
    } catch (throwable: Throwable) {
        // Failures while fetching the key or calling the SDK become an error reply here.
        withContext(Dispatchers.Main) {
            sendEvmSignException(throwable, manager)
        }
    }
}
