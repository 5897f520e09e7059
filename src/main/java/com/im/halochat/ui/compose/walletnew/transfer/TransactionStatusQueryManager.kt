/*
 * Checks whether a submitted Ethereum, Solana-style or Tron transaction has settled by finding the
 * chain's RPC endpoint in the wallet SDK's local chain list and posting one request per check.
 * checkTransactionStatus validates its inputs and resolves the endpoint through findChainBean. It
 * then dispatches on chain type to a per-chain checker, which sends its request through
 * makeRpcRequest and maps the parsed reply to a TransactionStatusResult. waitForFinalStatus
 * repeats that check on a fixed delay. Exceptions are caught inside the checkers and again at the
 * top level, and are returned as Error results instead of being thrown.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.getRpc
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object TransactionStatusQueryManager {
    private const val TAG = "TxStatusQueryManager"

    /**
     * Gap between polls in waitForFinalStatus when the caller passes none: one second.
     */
    private const val DEFAULT_POLL_INTERVAL_MS = 1000L

    suspend fun checkTransactionStatus(
        chainId: Long,
        chainType: String,
        txHash: String
    ): TransactionStatusResult = withContext(Dispatchers.IO) {
        try {
            val chainBean = findChainBean(chainId, chainType)
            // A missing chain or a null RPC gives "", so an unknown chainId/chainType pair is
            // reported below as "RPC URL is empty".
            val rpcUrl = chainBean?.getRpc() ?: ""

            when {
                // Checks run in order, so a blank hash is reported before a blank URL, and a blank
                // URL before a blank chain type.
                txHash.isBlank() -> TransactionStatusResult.Error("Transaction hash is empty")
                rpcUrl.isBlank() -> TransactionStatusResult.Error("RPC URL is empty")
                chainType.isBlank() -> TransactionStatusResult.Error("Chain type is empty")
                else -> {
                    // Matching is exact and case-sensitive; "Wiko" uses the Solana request and
                    // parsing.
                    when (chainType) {
                        "Ethereum" -> checkEvmTransactionStatus(txHash, rpcUrl)
                        "Solana","Wiko" -> checkSolanaTransactionStatus(txHash, rpcUrl)
                        "Tron" -> checkTronTransactionStatus(txHash, rpcUrl)
                        else -> TransactionStatusResult.Error("Unsupported chain type: $chainType")
                    }
                }
            }
        } catch (e: Exception) {
            // Covers failures outside the per-chain checkers, such as the chain lookup, which
            // catch their own exceptions.
            Log.e(TAG, "Error checking transaction status", e)
            TransactionStatusResult.Error("Failed to check transaction status: ${e.message}")
        }
    }

    // Polls until the transaction reaches a final state (Success or Failed).
    suspend fun waitForFinalStatus(
        chainId: Long,
        chainType: String,
        txHash: String,
        pollIntervalMs: Long = DEFAULT_POLL_INTERVAL_MS
    ): TransactionStatusResult {
        // The first check happens before any delay, so an already-settled transaction returns at
        // once.
        var currentStatus = checkTransactionStatus(chainId, chainType, txHash)

        // Error also keeps the loop going, so a blank hash, an unsupported chain type or a
        // persistent network error repeats with no attempt limit; the loop ends only on some other
        // result or when the caller's coroutine is cancelled during delay.
        while (currentStatus is TransactionStatusResult.Pending ||
            currentStatus is TransactionStatusResult.Unknown ||
            currentStatus is TransactionStatusResult.Error
        ) {
            delay(pollIntervalMs)
            currentStatus = checkTransactionStatus(chainId, chainType, txHash)
        }

        return currentStatus
    }

    /**
     * Flattens every collection in the SDK's chain map and returns the first bean whose chain_id
     * and chain_type both match, or null if the map is null or nothing matches. Because distinctBy
     * keeps the first bean of each id/type pair, a pair listed in two groups resolves to the copy
     * met first in iteration order.
     */
    fun findChainBean(chainId: Long, chainType: String): ChainBean? {
        return HaloWalletSdk.instance.chainLocalList?.let { map ->
            map.values
                .flatten()
                .distinctBy { "${it.chain_id}_${it.chain_type}" }.find {chainBean ->
                    chainBean.chain_id == chainId && chainBean.chain_type == chainType
                }
        }
    }

    private suspend fun checkEvmTransactionStatus(txHash: String, rpcUrl: String): TransactionStatusResult {
        return try {
            // Asks for the receipt, which the node returns only once the transaction is in a
            // block.
            val requestBody = """
                {
                    "jsonrpc": "2.0",
                    "method": "eth_getTransactionReceipt",
                    "params": ["$txHash"],
                    "id": 1
                }
            """.trimIndent()

            val response = makeRpcRequest(rpcUrl, requestBody)
            val type = object : TypeToken<Map<String, Any>>() {}.type
            val result: Map<String, Any> = Gson().fromJson(response, type)
            // A null or non-object "result" means there is no receipt yet, which is read as
            // Pending.
            val resultData = result["result"] as? Map<*, *>

            if (resultData == null) {
                TransactionStatusResult.Pending(txHash)
            } else {
                // "0x1" means success and "0x0" means reverted; a missing or other status value
                // gives Unknown.
                when (resultData["status"] as? String) {
                    "0x1" -> TransactionStatusResult.Success(txHash)
                    "0x0" -> TransactionStatusResult.Failed(txHash, "Transaction reverted")
                    else -> TransactionStatusResult.Unknown(txHash)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error checking EVM transaction", e)
            TransactionStatusResult.Error("Failed to check EVM transaction: ${e.message}")
        }
    }

    private suspend fun checkSolanaTransactionStatus(txHash: String, rpcUrl: String): TransactionStatusResult {
        return try {
            // jsonParsed encoding is requested so that "meta" comes back as a JSON object that
            // Gson can read as a map.
            val requestBody = """
                {
                    "jsonrpc": "2.0",
                    "method": "getTransaction",
                    "params": ["$txHash", {"encoding": "jsonParsed"}],
                    "id": 1
                }
            """.trimIndent()

            val response = makeRpcRequest(rpcUrl, requestBody)
            val type = object : TypeToken<Map<String, Any>>() {}.type
            val result: Map<String, Any> = Gson().fromJson(response, type)
            val resultData = result["result"] as? Map<*, *>

            // A null result means the node cannot find the transaction yet, so it is treated as
            // Pending.
            if (resultData == null) {
                TransactionStatusResult.Pending(txHash)
            } else {
                val meta = resultData["meta"] as? Map<*, *>
                if (meta != null) {
                    // Any non-null "err" counts as failure, and its text is whatever toString
                    // gives for the parsed map or string.
                    if (meta["err"] != null) {
                        TransactionStatusResult.Failed(txHash, meta["err"].toString())
                    } else {
                        TransactionStatusResult.Success(txHash)
                    }
                } else {
                    // A transaction without meta cannot be judged, so it is returned as Unknown.
                    TransactionStatusResult.Unknown(txHash)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error checking Solana transaction", e)
            TransactionStatusResult.Error("Failed to check Solana transaction: ${e.message}")
        }
    }

    private suspend fun checkTronTransactionStatus(txHash: String, rpcUrl: String): TransactionStatusResult {
        return try {
            val requestBody = """
                {
                    "value": "$txHash"
                }
            """.trimIndent()

            // Tron goes through the node's HTTP endpoint, not JSON-RPC. trimEnd stops a doubled
            // slash, so both "node" and "node/" become "node/wallet/gettransactioninfobyid".
            val tronUrl = rpcUrl.trimEnd('/') + "/wallet/gettransactioninfobyid"
            val response = makeRpcRequest(tronUrl, requestBody)
            val type = object : TypeToken<Map<String, Any>>() {}.type
            val result: Map<String, Any>? = Gson().fromJson(response, type)

            // An empty object {} or a null parse means the transaction info is not available yet,
            // so it is Pending.
            if (result == null || result.isEmpty()) {
                TransactionStatusResult.Pending(txHash)
            } else {
                val receipt = result["receipt"] as? Map<*, *>
                if (receipt != null) {
                    val status = receipt["result"] as? String
                    when (status) {
                        "SUCCESS" -> TransactionStatusResult.Success(txHash)
                        "REVERT", "OUT_OF_ENERGY", "OUT_OF_TIME", "FAILED" -> {
                            // The node's resMessage is preferred, with the raw code such as
                            // "OUT_OF_ENERGY" used when it is absent.
                            val errorMessage = result["resMessage"] as? String ?: status
                            TransactionStatusResult.Failed(txHash, errorMessage)
                        }
                        else -> {
                            // Any other result code is a failure. A receipt without a result is
                            // treated as Success if contractResult is a non-empty list.
                            if (status != null) {
                                TransactionStatusResult.Failed(txHash, result["resMessage"] as? String ?: status)
                            } else if (result["contractResult"] != null && result["contractResult"].let { it is List<*> && it.isNotEmpty() }) {
                                TransactionStatusResult.Success(txHash)
                            } else {
                                TransactionStatusResult.Unknown(txHash)
                            }
                        }
                    }
                } else {
                    // Transaction info without a receipt is treated as still pending.
                    TransactionStatusResult.Pending(txHash)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error checking Tron transaction", e)
            TransactionStatusResult.Error("Failed to check Tron transaction: ${e.message}")
        }
    }

    /**
     * Returns the body only for HTTP 200. Any other code throws, and each calling checker turns
     * that into an Error result. Connecting may take up to 10 s and reading up to 15 s.
     */
    private suspend fun makeRpcRequest(rpcUrl: String, requestBody: String): String = withContext(Dispatchers.IO) {
        val connection = URL(rpcUrl).openConnection() as HttpURLConnection
        connection.apply {
            requestMethod = "POST"
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("User-Agent", "Android")
            doOutput = true
            connectTimeout = 10000
            readTimeout = 15000
        }

        // The body must be written before responseCode is read, because reading the code sends the
        // request.
        connection.outputStream.use { os ->
            os.write(requestBody.toByteArray(Charsets.UTF_8))
            os.flush()
        }

        val responseCode = connection.responseCode
        val responseText = if (responseCode == HttpURLConnection.HTTP_OK) {
            connection.inputStream.use { input ->
                String(input.readBytes(), Charsets.UTF_8)
            }
        } else {
            throw Exception("HTTP error: $responseCode")
        }

        responseText
    }
}
