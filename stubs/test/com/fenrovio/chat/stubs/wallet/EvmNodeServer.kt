// Stand-in for an EVM chain RPC node (web3j JSON-RPC over HTTP): balances, one ERC-20 token,
// nonces, gas, fee history, raw transaction broadcast with signature recovery, and receipts.
package com.fenrovio.chat.stubs.wallet

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.web3j.abi.FunctionEncoder
import org.web3j.abi.TypeEncoder
import org.web3j.abi.datatypes.Utf8String
import org.web3j.abi.datatypes.generated.Uint256
import org.web3j.crypto.Hash
import org.web3j.crypto.SignedRawTransaction
import org.web3j.crypto.TransactionDecoder
import org.web3j.crypto.transaction.type.Transaction1559
import org.web3j.utils.Numeric
import java.math.BigDecimal
import java.math.BigInteger

class EvmNodeServer(private val chainId: Long = 1L) : Dispatcher() {

    companion object {
        const val TOKEN_CONTRACT = "0x1000000000000000000000000000000000000001"
        const val TOKEN_SYMBOL = "USDT"
        const val TOKEN_DECIMALS = 6
        // A second ERC-20 the market's token list does not name (a token users add by its contract).
        const val CUSTOM_CONTRACT = "0x2000000000000000000000000000000000000002"
        const val CUSTOM_SYMBOL = "HLT"
        const val CUSTOM_DECIMALS = 8
        val GAS_PRICE: BigInteger = BigInteger.valueOf(1_000_000_000L)
        val BASE_FEE: BigInteger = BigInteger.valueOf(1_000_000_000L)
    }

    private var block = 1000L
    private val nonces = HashMap<String, Long>()
    private val receipts = HashMap<String, JsonObject>()

    private fun hex(v: BigInteger) = Numeric.toHexStringWithPrefix(v)
    private fun hex(v: Long) = hex(BigInteger.valueOf(v))

    override fun dispatch(request: RecordedRequest): MockResponse {
        val body = JsonParser.parseString(request.body.readUtf8())
        val reply = if (body.isJsonArray) JsonArray().apply { body.asJsonArray.forEach { add(handle(it.asJsonObject)) } }
        else handle(body.asJsonObject)
        return MockResponse().setHeader("Content-Type", "application/json").setBody(reply.toString())
    }

    @Synchronized
    private fun handle(req: JsonObject): JsonObject {
        val out = JsonObject().apply {
            addProperty("jsonrpc", "2.0")
            add("id", req.get("id"))
        }
        val params = req.getAsJsonArray("params") ?: JsonArray()
        try {
            out.add("result", result(req.get("method").asString, params))
        } catch (e: Exception) {
            out.add("error", JsonObject().apply {
                // All failures, unknown methods included, come back with code -32000, whereas a
                // standard JSON-RPC node answers an unknown method with -32601.
                addProperty("code", -32000)
                addProperty("message", e.message ?: "error")
            })
        }
        return out
    }

    private fun str(v: String) = com.google.gson.JsonPrimitive(v)

    private fun result(method: String, params: JsonArray): JsonElement = when (method) {
        "eth_chainId" -> str(hex(chainId))
        "net_version" -> str(chainId.toString())
        "eth_blockNumber" -> str(hex(block))
        "eth_gasPrice", "eth_maxPriorityFeePerGas" -> str(hex(GAS_PRICE))
        "eth_getBalance" -> str(hex(WalletLedger.balance("Ethereum", params[0].asString)))
        "eth_getTransactionCount" -> str(hex(nonces[params[0].asString.lowercase()] ?: 0L))
        "eth_estimateGas" -> {
            val data = params[0].asJsonObject.get("data")?.takeIf { !it.isJsonNull }?.asString ?: "0x"
            // The estimate is fixed at 21,000 for empty data and 65,000 for any call data, rather
            // than coming from running the call.
            str(hex(if (Numeric.cleanHexPrefix(data).isEmpty()) 21_000L else 65_000L))
        }
        "eth_call" -> str(call(params[0].asJsonObject))
        "eth_getBlockByNumber", "eth_getBlockByHash" -> blockJson()
        "eth_getBlockTransactionCountByNumber" -> str(hex(0L))
        "eth_feeHistory" -> JsonObject().apply {
            // Ignores the requested block count and reward percentiles and always answers for 4
            // blocks, with 5 base fees and 3 tips per block.
            addProperty("oldestBlock", hex(block - 4))
            add("baseFeePerGas", JsonArray().apply { repeat(5) { add(hex(BASE_FEE)) } })
            add("gasUsedRatio", JsonArray().apply { repeat(4) { add(0.5) } })
            add("reward", JsonArray().apply { repeat(4) { add(JsonArray().apply { repeat(3) { add(hex(GAS_PRICE)) } }) } })
        }
        "eth_sendRawTransaction" -> str(send(params[0].asString))
        "eth_getTransactionReceipt" -> receipts[params[0].asString.lowercase()] ?: JsonNull.INSTANCE
        else -> throw IllegalArgumentException("method $method not supported")
    }

    /**
     * Block lookups ignore the requested number or hash and the full-transactions flag, and always
     * give the current block with no transactions.
     */
    private fun blockJson() = JsonObject().apply {
        addProperty("number", hex(block))
        addProperty("hash", Hash.sha3String("block$block"))
        addProperty("parentHash", Hash.sha3String("block${block - 1}"))
        addProperty("timestamp", hex(System.currentTimeMillis() / 1000))
        addProperty("gasLimit", hex(30_000_000L))
        addProperty("gasUsed", hex(15_000_000L))
        addProperty("baseFeePerGas", hex(BASE_FEE))
        add("transactions", JsonArray())
        add("uncles", JsonArray())
    }

    // contract -> symbol, name, decimals
    private val contracts = mapOf(
        TOKEN_CONTRACT.lowercase() to Triple(TOKEN_SYMBOL, "Tether USD", TOKEN_DECIMALS),
        CUSTOM_CONTRACT.lowercase() to Triple(CUSTOM_SYMBOL, "Halo Test Token", CUSTOM_DECIMALS),
    )

    /**
     * ERC-20 reads of the token contracts.
     */
    private fun call(tx: JsonObject): String {
        val to = tx.get("to")?.asString?.lowercase() ?: ""
        val data = Numeric.cleanHexPrefix(tx.get("data")?.takeIf { !it.isJsonNull }?.asString ?: tx.get("input")?.asString ?: "")
        val (symbol, name, decimals) = contracts[to] ?: return "0x"
        return when (data.take(8)) {
            "70a08231" -> "0x" + TypeEncoder.encode(Uint256(WalletLedger.balance("Ethereum", "0x" + data.substring(8).takeLast(40), to)))
            "313ce567" -> "0x" + TypeEncoder.encode(Uint256(decimals.toLong()))
            "95d89b41" -> "0x" + FunctionEncoder.encodeConstructor(listOf(Utf8String(symbol)))
            "06fdde03" -> "0x" + FunctionEncoder.encodeConstructor(listOf(Utf8String(name)))
            "18160ddd" -> "0x" + TypeEncoder.encode(Uint256(BigInteger.TEN.pow(15)))
            else -> "0x"
        }
    }

    private fun send(rawHex: String): String {
        val tx = TransactionDecoder.decode(rawHex) as? SignedRawTransaction ?: throw IllegalArgumentException("unsigned transaction")
        val from = tx.from.lowercase()
        if (tx.chainId != null && tx.chainId != chainId) throw IllegalArgumentException("wrong chain id")
        val nonce = nonces[from] ?: 0L
        // Any nonce other than the next one is refused, including a higher one that a real node
        // would hold as pending.
        if (tx.nonce.toLong() != nonce) throw IllegalArgumentException("nonce too low")
        val hash = Hash.sha3(rawHex).lowercase()
        val data = Numeric.cleanHexPrefix(tx.data ?: "")
        val tokenTransfer = tx.to?.lowercase() == TOKEN_CONTRACT.lowercase() && data.startsWith("a9059cbb")
        val gasUsed = BigInteger.valueOf(if (data.isEmpty()) 21_000L else 52_000L)
        // a 1559 transaction pays the base fee plus its tip, at most its fee cap
        val price = (tx.transaction as? Transaction1559)?.let { it.maxFeePerGas.min(BASE_FEE + it.maxPriorityFeePerGas) } ?: tx.gasPrice
        val fee = gasUsed * price
        val to: String
        val amount: BigInteger
        if (tokenTransfer) {
            to = "0x" + data.substring(8, 72).takeLast(40)
            amount = Numeric.toBigInt(data.substring(72, 136))
        } else {
            to = tx.to?.lowercase() ?: throw IllegalArgumentException("no recipient")
            amount = tx.value
        }
        val contract = if (tokenTransfer) TOKEN_CONTRACT else ""
        if (!WalletLedger.move("Ethereum", from, to, amount, fee, contract)) throw IllegalArgumentException("insufficient funds for gas * price + value")
        nonces[from] = nonce + 1
        block++
        WalletLedger.record(
            "Ethereum", chainId, hash, from, to, amount, if (tokenTransfer) TOKEN_SYMBOL else "ETH",
            if (tokenTransfer) TOKEN_DECIMALS else 18, contract, BigDecimal(fee).movePointLeft(18)
        )
        receipts[hash] = JsonObject().apply {
            addProperty("transactionHash", hash)
            addProperty("transactionIndex", "0x0")
            addProperty("blockHash", Hash.sha3String("block$block"))
            addProperty("blockNumber", hex(block))
            addProperty("from", from)
            addProperty("to", tx.to?.lowercase())
            addProperty("cumulativeGasUsed", hex(gasUsed))
            addProperty("gasUsed", hex(gasUsed))
            addProperty("effectiveGasPrice", hex(price))
            // Receipts carry no logs, so a token transfer has no Transfer event as it would on a
            // real chain, and each transaction is mined at once in a new block of its own.
            add("logs", JsonArray())
            addProperty("logsBloom", "0x" + "0".repeat(512))
            addProperty("status", "0x1")
        }
        return hash
    }
}
