/*
 * Signs an EVM transaction for a dApp request. It fetches the Ethereum private key with the
 * password, then merges the request JSON with locally chosen gas values into
 * EvmProviderSignTransactionParams and calls HaloWalletSdk providerSignTransaction. All reporting
 * happens on the Main dispatcher. Success ends the confirm flow and passes the signed hex to
 * sendSignResponse. An SDK failure or a thrown error sends an error for request.id and ends the
 * flow showing the message.
 */
package com.im.halochat.ui.compose.web.injectjs

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.GasItem
import com.im.halochat.ui.compose.walletnew.dapp.DappAccountPref
import com.org.tokenup.sdk.bean.EvmParsedTxData
import com.org.tokenup.sdk.bean.EvmProviderSignTransactionParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.math.BigDecimal
import java.math.BigInteger

internal suspend fun EvmInjectJsChainManager.requestPasswordAndSignTransaction(
    password: String,
    pref: DappAccountPref,
    jsonParams: JSONObject,
    data: String,
    transitionData: EvmParsedTxData,
    gasData: GasItem?,
    hasDappGas: Boolean,
    rpcUrl: String,
    to: String
) {
    try {
        val privateKey = fetchPrivateKey(password, "Ethereum", pref.walletId, pref.accountId)
        val chainId = pref.chainId
        // If the JSON has no "from", the account address is used, and a missing "value" defaults
        // to hex zero "0x0".
        val from = jsonParams.optString("from", pref.address)
        val value = jsonParams.optString("value", "0x0")
        // A null parsed amount counts as zero before it is converted to BigDecimal for queryData.
        val dataValue = transitionData.amount ?: BigInteger.ZERO
        val queryData = queryData(data, BigDecimal(dataValue))
        // The order is "gasLimit", then "gas", then the local estimate as hex digits with no 0x
        // prefix. For example, 21000 becomes "5208", and the result is null if gasData is null.
        val gasLimit = if (jsonParams.has("gasLimit")) jsonParams.optString("gasLimit")
        else if (jsonParams.has("gas")) jsonParams.optString("gas")
        else gasData?.gasLimit?.toString(16)
        // With dApp gas these come raw from the JSON, where optString gives an empty string for a
        // missing key. Otherwise they are gasData values in hex.
        val gasPrice = if (hasDappGas) jsonParams.optString("gasPrice") else gasData?.gasFee?.toString(16)
        val maxFeePerGas = if (hasDappGas) jsonParams.optString("maxFeePerGas") else gasData?.maxFeePerGas?.toString(16)
        val maxPriorityFeePerGas = if (hasDappGas) jsonParams.optString("maxPriorityFeePerGas") else gasData?.maxPriorityFeePerGas?.toString(
            16
        )
        // A missing nonce is passed as an empty string.
        val nonce = jsonParams.optString("nonce")
        val params = EvmProviderSignTransactionParams(
            privateKey = privateKey, rpcUrl = rpcUrl, chainId = chainId,
            from = from, to = to, value = value,
            gas = gasLimit, gasPrice = gasPrice,
            maxFeePerGas = maxFeePerGas, maxPriorityFeePerGas = maxPriorityFeePerGas,
            nonce = nonce, data = queryData
        )

        val methodResult = HaloWalletSdk.instance.providerSignTransaction(params)
        withContext(Dispatchers.Main) {
            if (methodResult.isSuccess) {
                DappConfirmManager.finishConfirmFlow()
                val signResult = methodResult.getOrNull()

                // A successful call with a null result is still reported as an error, after the
                // flow has already been finished.
                if (signResult == null) {
                    bridgeHandler.sendResponseError(request.id, "Sign failed") // 签名错误
                    return@withContext
                }

                val signedTxHex = signResult.signedTransaction
                sendSignResponse(signedTxHex)
            } else {
                (methodResult.exceptionOrNull()?.message ?: "Sign failed").let { // 签名错误
                    bridgeHandler.sendResponseError(request.id, it)
                    DappConfirmManager.finishConfirmFlow(showErrorMessage = it)
                }
            }
        }
    } catch (e: Throwable) {
        withContext(Dispatchers.Main) {
            val errorMessage = e.message ?: "Sign error"
            bridgeHandler.sendResponseError(request.id, errorMessage)
            DappConfirmManager.finishConfirmFlow(showErrorMessage = errorMessage)
        }
    }
}
