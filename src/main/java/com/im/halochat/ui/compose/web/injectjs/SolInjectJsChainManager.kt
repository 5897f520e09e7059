/*
 * Handles Solana provider calls from a web page's injected bridge by routing each method name to a
 * handler that checks the request's params and shows a confirmation through DappConfirmManager.
 * Once the user agrees, a password step may run, the private key is fetched and HaloWalletSdk
 * signs, or signs and sends. The result or an error goes back through bridgeHandler under
 * request.id. Every handler reads the same inherited request, host and bridgeHandler. Each one
 * registers its retry actions before its first attempt, so the dialog can re-run the same closure.
 * Transaction handlers estimate fees in lamports and show them in SOL.
 */
package com.im.halochat.ui.compose.web.injectjs

import android.util.Log
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.internal.GsonTools
import com.fenrovio.chat.wallet.sdk.model.BusinessParams
import com.fenrovio.chat.wallet.sdk.model.GasInfo
import com.fenrovio.chat.wallet.sdk.model.WalletContentBean
import com.im.halochat.sdk.bean.WalletSignData
import com.im.halochat.ui.compose.walletnew.HaloWalletSdkExt
import com.org.tokenup.sdk.bean.SolProviderSignAllTransactionsParams
import com.org.tokenup.sdk.bean.SolProviderSignAndSendTransactionParams
import com.org.tokenup.sdk.bean.SolProviderSignMessageParams
import com.org.tokenup.sdk.bean.SolProviderSignTransactionParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.math.BigDecimal

/**
 * Solana Provider method execution manager.
 */
class SolInjectJsChainManager(
    bridgeHandler: InjectJsBridgeHandler,
    host: String,
    request: InjectJsRequestPayload,
    walletChainType: String
) : BaseInjectJsChainManager(bridgeHandler, host, request, walletChainType) {
    /**
     * Value for the base class's tag; the handlers in this class log under the literal
     * "InjectJsBridgeHandler" instead.
     */
    override val tag: String = "SolInjectJsManager"

    /**
     * Dispatch to chain method handlers.
     */
    override fun handleChainSpecificMethod() {
        // Matching is exact and case-sensitive; "disconnect" goes to the inherited disconnect(),
        // and any other name, including Solana provider methods not listed here, gets
        // sendUnsupportedMethod.
        when (request.methodName) {
            "signMessage" -> {
                handleSignMessage()
            }

            "signTransaction" -> {
                handleSignTransaction()
            }

            "signAllTransactions" -> {
                handleSignAllTransactions()
            }

            "signAndSendTransaction" -> {
                handleSignAndSendTransaction()
            }

            "disconnect" -> {
                disconnect()
            }

            else -> sendUnsupportedMethod()
        }
    }

    /**
     * Signs a plain message. Guard checks run synchronously, then a coroutine shows the signature
     * confirmation, and only after the user accepts does the key fetch and SDK signing run.
     */
    private fun handleSignMessage() {
        // With no connected pref the handler stops here and sends no response of its own.
        val pref = this.getConnectedPref() ?: return
        // If params is missing or not a JSONObject, this returns without sending any bridge
        // response from this method.
        val params = request.params as? JSONObject ?: return
        // optString gives an empty string for a missing key, which the next check turns into an
        // error reply.
        val message = params.optString("message")
        if (message.isEmpty()) {
            bridgeHandler.sendResponseError(request.id, "Message is empty")
            return
        }

        // Gas fields are all "0" here, while the transaction handlers put their estimated fee in
        // the first GasInfo field.
        val busigrpParams = BusinessParams(
            "SOL",
            host,
            pref.address,
            "",
            "",
            arrayListOf(),
            GasInfo("0", false, "0", "0", "0", "0")
        )
        // The message fills both of the last two constructor slots, and chainId comes from the
        // pref, whereas the transaction handlers pass 0L.
        val walletContent = WalletContentBean(
            request.methodName,
            "",
            null,
            "Solana",
            pref.chainId,
            pref.accountId,
            "",
            busigrpParams,
            message,
            message
        )
        val signData = WalletSignData(
            jsonContent = walletContent, trace_id = request.id
        )
        // Dumps the whole connected pref as JSON at error level.
        Log.e(
            "InjectJsBridgeHandler",
            "handleSignMessage ConnectedPref: ${GsonTools.toJson(pref)}"
        )

        // GlobalScope is not tied to any lifecycle, so this coroutine and the dialog flow it
        // drives keep running after the caller returns.
        GlobalScope.launch(Dispatchers.Main) {

            // A false result means the user declined, so the dialog is dismissed and the page gets
            // a reject instead of an error.
            if (DappConfirmManager.confirmSignature(signData)) {
                // One attempt at signing. It asks for a password if needed, shows loading, fetches
                // the key and signs. It is kept as a closure so the retry button can run exactly
                // the same steps again.
                val handle: () -> Unit = {
                    HaloWalletSdkExt.isNeedInputPass { password ->
                        DappConfirmManager.startConfirmLoading()
                        // The password callback is not a coroutine, so a new Main coroutine is
                        // started for the suspending key fetch and SDK call.
                        GlobalScope.launch(Dispatchers.Main) {
                            try {
                                // Note the mapping: pref.walletId goes to accountId and
                                // pref.accountId goes to sunAccountId.
                                val privateKey: String = fetchPrivateKey(
                                    pwd = password,
                                    chainType = "Solana",
                                    accountId = pref.walletId,
                                    sunAccountId = pref.accountId
                                )
                                // The dApp's message string is passed unchanged as messageBase58;
                                // no encoding is done here.
                                val solProviderSignMessageParams =
                                    SolProviderSignMessageParams(
                                        privateKey = privateKey,
                                        messageBase58 = message
                                    )
                                val signOutcome =
                                    HaloWalletSdk.instance.providerSignMessage(solProviderSignMessageParams)
                                // finishConfirmFlow runs before the null check, so the dialog
                                // closes even when a null result is then reported as "Sign
                                // failed"; return@launch ends only the inner coroutine.
                                signOutcome.onSuccess {
                                    DappConfirmManager.finishConfirmFlow()
                                    val result = signOutcome.getOrNull()
                                    if (result == null) {
                                        bridgeHandler.sendResponseError(request.id, "Sign failed")
                                        return@launch
                                    }
                                    sendSignResponse(result.signature)
                                }.onFailure {
                                    // A failure with no message falls back to "Sign failed", and
                                    // the same text is sent to the page and shown by the dialog.
                                    val message = it.message ?: "Sign failed"
                                    bridgeHandler.sendResponseError(request.id, message)
                                    DappConfirmManager.finishConfirmFlow(message)
                                }
                            } catch (e: Throwable) {
                                // Exceptions thrown outside the Result, such as from
                                // fetchPrivateKey, are reported under the fallback text "Sign
                                // error".
                                val msg = e.message ?: "Sign error"
                                bridgeHandler.sendResponseError(request.id, msg)
                                DappConfirmManager.finishConfirmFlow(msg)
                            }
                        }
                    }
                }

                // Retry actions must be set before the first attempt so that a failed attempt can
                // offer retry (which re-runs handle) or cancel (which dismisses and rejects).
                DappConfirmManager.setRetryActions(onRetryConfirm = handle, onRetryCancel = {
                    DappConfirmManager.dismiss()
                    bridgeHandler.sendResponseReject(request.id)
                })
                // First attempt; later attempts come only through the retry action.
                handle()
            } else {
                DappConfirmManager.dismiss()
                bridgeHandler.sendResponseReject(request.id)
            }
        }

    }

    /**
     * Signs one serialized transaction without sending it. The fee is estimated inside the
     * coroutine because featchFee suspends, and it is shown on the confirmation before any key is
     * touched.
     */
    private fun handleSignTransaction() {
        val pref = this.getConnectedPref() ?: return
        val params = request.params as? JSONObject ?: return
        val transaction = params.optString("transaction")
        if (transaction.isEmpty()) {
            bridgeHandler.sendResponseError(request.id, "Transaction is empty")
            return
        }

        GlobalScope.launch(Dispatchers.Main) {

            val method = request.methodName
            // The fee is in SOL; a failed estimate yields zero rather than aborting the request.
            val fee = featchFee(transaction)

            val busigrpParams = BusinessParams(
                "SOL",
                host,
                pref.address,
                "",
                "",
                arrayListOf(),
                GasInfo(fee.toPlainString(), false, "0", "0", "0", "0")
            )
            // The raw transaction string is carried to the confirmation, with chainId fixed at 0L
            // rather than taken from the pref.
            val walletContent = WalletContentBean(
                method,
                transaction,
                null,
                "Solana",
                0L,
                pref.accountId,
                "",
                busigrpParams
            )
            val signData = WalletSignData(
                jsonContent = walletContent, trace_id = request.id
            )

            if (DappConfirmManager.confirmTransaction(signData)) {
                val handle: () -> Unit = {
                    HaloWalletSdkExt.isNeedInputPass { password ->
                        DappConfirmManager.startConfirmLoading()
                        GlobalScope.launch(Dispatchers.Main) {
                            try {
                                // Logs the entire request, including its params, at error level
                                // before the key is fetched.
                                Log.e(
                                    "InjectJsBridgeHandler",
                                    "handleSignTransaction params: ${GsonTools.toJson(request)}"
                                )

                                val privateKey: String = fetchPrivateKey(
                                    pwd = password,
                                    chainType = "Solana",
                                    accountId = pref.walletId,
                                    sunAccountId = pref.accountId
                                )
                                val solProviderSignMessageParams =
                                    SolProviderSignTransactionParams(
                                        privateKey = privateKey, transaction = transaction
                                    )
                                val signOutcome =
                                    HaloWalletSdk.instance.providerSignTransaction(
                                        solProviderSignMessageParams
                                    )
                                signOutcome.onSuccess {
                                    Log.e(
                                        "InjectJsBridgeHandler",
                                        "handleSignTransaction success: ${GsonTools.toJson(signOutcome.getOrNull())}"
                                    )
                                    DappConfirmManager.finishConfirmFlow()
                                    val result = signOutcome.getOrNull()
                                    if (result == null) {
                                        bridgeHandler.sendResponseError(request.id, "Sign failed")
                                        return@launch
                                    }
                                    // The page receives the signed transaction from the SDK, not a
                                    // bare signature.
                                    sendSignResponse(result.signedTransaction)
                                }.onFailure {
                                    val message = it.message ?: "Sign failed"
                                    Log.e(
                                        "InjectJsBridgeHandler",
                                        "handleSignTransaction failed: $message"
                                    )
                                    bridgeHandler.sendResponseError(request.id, message)
                                    DappConfirmManager.finishConfirmFlow(message)
                                }
                            } catch (e: Throwable) {
                                val msg = e.message ?: "Sign error"
                                Log.e("InjectJsBridgeHandler", "handleSignTransaction error: ", e)

                                bridgeHandler.sendResponseError(request.id, msg)
                                DappConfirmManager.finishConfirmFlow(msg)
                            }
                        }
                    }
                }
                // Unlike the message handler, cancel sends the reject before dismissing the
                // dialog.
                DappConfirmManager.setRetryActions(onRetryConfirm = handle, onRetryCancel = {
                    bridgeHandler.sendResponseReject(request.id)
                    DappConfirmManager.dismiss()
                })
                handle()
            } else {
                bridgeHandler.sendResponseReject(request.id)
                DappConfirmManager.dismiss()
            }
        }

    }

    /**
     * Signs several transactions in one confirmation. It gathers the non-empty entries, sums their
     * estimated fees and passes the whole list to the SDK in a single call.
     */
    private fun handleSignAllTransactions() {
        val pref = this.getConnectedPref() ?: return
        val params = request.params as? JSONObject ?: return
        val transactions = params.optJSONArray("transactions")
        // Covers both a missing or non-array "transactions" key and an empty array.
        if (transactions == null || transactions.length() == 0) {
            bridgeHandler.sendResponseError(request.id, "Transactions is empty")
            return
        }

        GlobalScope.launch(Dispatchers.Main) {

            val transactionList = arrayListOf<String>()
            var fee = BigDecimal.ZERO
            // Blank entries are skipped, and each kept entry's fee is estimated one after another
            // and added. For example, ["a", "", "b"] at 5000 lamports each gives two transactions
            // and a fee of 0.00001 SOL.
            for (i in 0 until transactions.length()) {
                val tx = transactions.optString(i)
                if (tx.isNotEmpty()) {
                    transactionList.add(tx)
                    fee = fee.add(featchFee(tx))
                }
            }

            // Reached when every entry was blank, so the array was non-empty but nothing remains
            // to sign.
            if (transactionList.isEmpty()) {
                bridgeHandler.sendResponseError(request.id, "Transactions is empty")
                return@launch
            }

            val busigrpParams = BusinessParams(
                "SOL",
                host,
                pref.address,
                "",
                "",
                arrayListOf(),
                GasInfo(fee.toPlainString(), false, "0", "0", "0", "0")

            )
            // Only the first transaction is passed to the confirmation, while the fee covers all
            // of them.
            val walletContent = WalletContentBean(
                request.methodName,
                transactionList.first(),
                null,
                "Solana",
                0L,
                pref.accountId,
                "",
                busigrpParams
            )
            val signData = WalletSignData(
                jsonContent = walletContent, trace_id = request.id
            )

            if (DappConfirmManager.confirmTransaction(signData)) {
                val handle: () -> Unit = {
                    HaloWalletSdkExt.isNeedInputPass { password ->
                        DappConfirmManager.startConfirmLoading()
                        GlobalScope.launch(Dispatchers.Main) {

                            try {
                                val privateKey: String = fetchPrivateKey(
                                    pwd = password,
                                    chainType = "Solana",
                                    accountId = pref.walletId,
                                    sunAccountId = pref.accountId
                                )
                                // The SDK gets transactionList with blank entries removed, so its
                                // size can be smaller than the request's array.
                                val solProviderSignMessageParams =
                                    SolProviderSignAllTransactionsParams(
                                        privateKey = privateKey, transactions = transactionList
                                    )
                                val signOutcome =
                                    HaloWalletSdk.instance.providerSignAllTransactions(
                                        solProviderSignMessageParams
                                    )
                                signOutcome.onSuccess {
                                    DappConfirmManager.finishConfirmFlow()
                                    val result = signOutcome.getOrNull()
                                    if (result == null) {
                                        bridgeHandler.sendResponseError(request.id, "Sign failed")
                                        return@launch
                                    }
                                    // The signed list goes back through sendSignAllResponse rather
                                    // than the single-value sendSignResponse.
                                    sendSignAllResponse(result.signedTransactions)
                                }.onFailure {
                                    val message = it.message ?: "Sign failed"
                                    bridgeHandler.sendResponseError(request.id, message)
                                    DappConfirmManager.finishConfirmFlow(message)
                                }

                            } catch (e: Throwable) {
                                val msg = e.message ?: "Sign error"
                                bridgeHandler.sendResponseError(request.id, msg)
                                DappConfirmManager.finishConfirmFlow(msg)
                            }
                        }
                    }
                }
                DappConfirmManager.setRetryActions(onRetryConfirm = handle, onRetryCancel = {
                    bridgeHandler.sendResponseReject(request.id)
                    DappConfirmManager.dismiss()
                })
                handle()
            } else {
                bridgeHandler.sendResponseReject(request.id)
                DappConfirmManager.dismiss()
            }
        }


    }

    /**
     * Signs a transaction and submits it over RPC. It follows the same confirm and password steps
     * as handleSignTransaction, then records the transaction hash and returns it to the page.
     */
    private fun handleSignAndSendTransaction() {
        val pref = this.getConnectedPref() ?: return
        val params = request.params as? JSONObject ?: return
        val transaction = params.optString("transaction")
        if (transaction.isEmpty()) {
            bridgeHandler.sendResponseError(request.id, "Transaction is empty")
            return
        }

        GlobalScope.launch(Dispatchers.Main) {

            val method = request.methodName
            val fee = featchFee(transaction)

            val busigrpParams = BusinessParams(
                "SOL",
                host,
                pref.address,
                "",
                "",
                arrayListOf(),
                GasInfo(fee.toPlainString(), false, "0", "0", "0", "0")
            )
            val walletContent = WalletContentBean(
                method,
                transaction,
                null,
                "Solana",
                0L,
                pref.accountId,
                "",
                busigrpParams
            )
            val signData = WalletSignData(
                jsonContent = walletContent, trace_id = request.id
            )
            if (DappConfirmManager.confirmTransaction(signData)) {
                val handle: () -> Unit = {
                    HaloWalletSdkExt.isNeedInputPass { password ->
                        DappConfirmManager.startConfirmLoading()
                        GlobalScope.launch(Dispatchers.Main) {
                            // The RPC endpoint is looked up from the connected chain's id and type
                            // and handed to the SDK for submission.
                            val rpcUrl =
                                queryRpcUrl(pref.chainId, pref.chainType)
                            Log.e(
                                "InjectJsBridgeHandler",
                                "handleSignAndSendTransaction rpcUrl: $rpcUrl"
                            )
                            try {
                                // chainType comes from the pref here, while the other handlers
                                // pass the literal "Solana".
                                val privateKey: String = fetchPrivateKey(
                                    pwd = password,
                                    chainType = pref.chainType,
                                    accountId = pref.walletId,
                                    sunAccountId = pref.accountId
                                )
                                val solProviderSignMessageParams =
                                    SolProviderSignAndSendTransactionParams(
                                        privateKey = privateKey,
                                        rpcUrl = rpcUrl,
                                        transaction = transaction
                                    )
                                val signOutcome =
                                    HaloWalletSdk.instance.providerSignAndSendTransaction(
                                        solProviderSignMessageParams
                                    )
                                signOutcome.onSuccess {
                                    DappConfirmManager.finishConfirmFlow()
                                    val result = signOutcome.getOrNull()
                                    if (result == null) {
                                        bridgeHandler.sendResponseError(request.id, "Sign failed")
                                        return@launch
                                    }
                                    // Tells DappConfirmManager about the new transaction hash for
                                    // this chain and address before the page is answered.
                                    DappConfirmManager.noticeStatus(
                                        pref.chainId,
                                        pref.chainType,
                                        pref.address,
                                        result.txHash,
                                        false
                                    )
                                    // The page receives the transaction hash, not the signed
                                    // transaction.
                                    sendSignResponse(result.txHash)
                                }.onFailure {
                                    // The fallback texts differ from the sign-only handlers ("Send
                                    // failed" here, and "Transaction error" in the catch).
                                    val message = it.message ?: "Send failed"
                                    bridgeHandler.sendResponseError(request.id, message)
                                    DappConfirmManager.finishConfirmFlow(message)
                                }
                            } catch (e: Throwable) {
                                val msg = e.message ?: "Transaction error"
                                bridgeHandler.sendResponseError(request.id, msg)
                                DappConfirmManager.finishConfirmFlow(msg)
                            }
                        }
                    }
                }

                DappConfirmManager.setRetryActions(onRetryConfirm = handle, onRetryCancel = {
                    DappConfirmManager.dismiss()
                    bridgeHandler.sendResponseReject(request.id)
                })
                handle()
            } else {
                DappConfirmManager.dismiss()
                bridgeHandler.sendResponseReject(request.id)
            }
        }
    }

    /**
     * Returns the estimated fee in SOL. An estimation error is only logged and counts as 0
     * lamports, so this returns a value instead of failing.
     */
    private suspend fun featchFee(transaction: String): BigDecimal {


        val feeOutcome = HaloWalletSdk.instance.estimateSolanaFee(transaction)
        // The log text names handleSignAndSendTransaction, but this runs for all three transaction
        // handlers.
        feeOutcome.exceptionOrNull()?.let { e ->
            Log.e(
                "InjectJsBridgeHandler",
                "handleSignAndSendTransaction estimateSolanaFee error: ${e.message}"
            )
        }
        // A null success value is also treated as 0 lamports.
        val lamports = feeOutcome.getOrNull() ?: 0L
        val signatureFee = BigDecimal.valueOf(lamports)
        val LAMPORTS_PER_SOL = BigDecimal("1000000000") // 10^9
        // The divisor is a power of ten, so this divide without a scale always gives an exact
        // result. For example, 5000 lamports gives 0.000005, and callers use toPlainString to get
        // "0.000005" rather than "5E-6".
        return signatureFee.divide(LAMPORTS_PER_SOL)
    }

}
