// Stand-in for a Solana RPC node (JSON-RPC over HTTP, as solanaj and the SDK's raw calls use it):
// balances, account info, blockhashes, fee simulation, and sendTransaction with ed25519 signature
// checks that applies System Program transfers. chainType "Solana" or its fork "Wiko".
package com.fenrovio.chat.stubs.wallet

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.org.tokenup.sdk.bean.SolanaParsedInstruction
import com.org.tokenup.sdk.impl.solana.SolanaTxParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.bitcoinj.core.Base58
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import java.math.BigDecimal
import java.security.MessageDigest
import java.util.Base64

class SolanaNodeServer(private val chainType: String = "Solana", private val chainId: Long = 101L) : Dispatcher() {

    companion object {
        const val FEE_PER_SIGNATURE = 5000L
        const val SYSTEM_PROGRAM = "11111111111111111111111111111111"
    }

    private var slot = 5000L
    private val signatures = HashSet<String>()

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
        try {
            out.add("result", result(req.get("method").asString, req.getAsJsonArray("params") ?: JsonArray()))
        } catch (e: Exception) {
            out.add("error", JsonObject().apply {
                // Every failure, an unknown method included, gets code -32002 here; a real Solana
                // node answers an unknown method with -32601.
                addProperty("code", -32002)
                addProperty("message", e.message ?: "error")
            })
        }
        return out
    }

    private fun withContext(value: JsonElement) = JsonObject().apply {
        add("context", JsonObject().apply { addProperty("slot", slot) })
        add("value", value)
    }

    private fun blockhash(): String = Base58.encode(MessageDigest.getInstance("SHA-256").digest("$chainType-$slot".toByteArray()))

    /**
     * Unlike a real node, getTokenAccountsByOwner is always empty, getTokenSupply always fails,
     * rent exemption is 890880 for any data length, getFeeForMessage ignores the signature count
     * and simulateTransaction always succeeds.
     */
    private fun result(method: String, params: JsonArray): JsonElement = when (method) {
        "getBalance" -> withContext(JsonPrimitive(WalletLedger.balance(chainType, params[0].asString)))
        "getAccountInfo" -> {
            val lamports = WalletLedger.balance(chainType, params[0].asString)
            withContext(if (lamports.signum() == 0) JsonNull.INSTANCE else JsonObject().apply {
                add("data", JsonArray().apply { add(""); add("base64") })
                addProperty("executable", false)
                addProperty("lamports", lamports)
                addProperty("owner", SYSTEM_PROGRAM)
                addProperty("rentEpoch", 0)
                addProperty("space", 0)
            })
        }
        "getTokenAccountsByOwner" -> withContext(JsonArray())
        "getTokenSupply" -> throw IllegalArgumentException("Invalid param: not a Token mint")
        "getLatestBlockhash", "getRecentBlockhash" -> withContext(JsonObject().apply {
            addProperty("blockhash", blockhash())
            addProperty("lastValidBlockHeight", slot + 150)
            add("feeCalculator", JsonObject().apply { addProperty("lamportsPerSignature", FEE_PER_SIGNATURE) })
        })
        "getMinimumBalanceForRentExemption" -> JsonPrimitive(890_880L)
        "getSlot", "getBlockHeight" -> JsonPrimitive(slot)
        "getFeeForMessage" -> withContext(JsonPrimitive(FEE_PER_SIGNATURE))
        "simulateTransaction" -> withContext(JsonObject().apply {
            add("err", JsonNull.INSTANCE)
            add("logs", JsonArray())
            addProperty("unitsConsumed", 450)
        })
        "sendTransaction" -> JsonPrimitive(send(params[0].asString, params.getOrNull(1)))
        "getSignatureStatuses" -> withContext(JsonArray().apply {
            params[0].asJsonArray.forEach { sig ->
                add(if (sig.asString in signatures) JsonObject().apply {
                    addProperty("slot", slot)
                    add("confirmations", JsonNull.INSTANCE)
                    add("err", JsonNull.INSTANCE)
                    addProperty("confirmationStatus", "finalized")
                } else JsonNull.INSTANCE)
            }
        })
        "getTransaction" -> if (params[0].asString !in signatures) JsonNull.INSTANCE else JsonObject().apply {
            addProperty("slot", slot)
            add("meta", JsonObject().apply {
                add("err", JsonNull.INSTANCE)
                addProperty("fee", FEE_PER_SIGNATURE)
            })
        }
        else -> throw IllegalArgumentException("Method not found: $method")
    }

    private fun JsonArray.getOrNull(i: Int): JsonElement? = if (i < size()) get(i) else null

    /**
     * Checks every signature over the message, then applies the System Program transfers.
     */
    private fun send(encoded: String, config: JsonElement?): String {
        // Without an encoding in the config this reads base64, while a real node's default for
        // sendTransaction is base58.
        val base64 = config?.takeIf { it.isJsonObject }?.asJsonObject?.get("encoding")?.asString != "base58"
        val bytes = if (base64) Base64.getDecoder().decode(encoded) else Base58.decode(encoded)
        var offset = 0
        var sigCount = 0
        var shift = 0
        while (true) {
            val b = bytes[offset++].toInt() and 0xFF
            sigCount = sigCount or ((b and 0x7F) shl shift)
            if (b and 0x80 == 0) break
            shift += 7
        }
        val sigs = (0 until sigCount).map { bytes.copyOfRange(offset + it * 64, offset + (it + 1) * 64) }
        val message = bytes.copyOfRange(offset + sigCount * 64, bytes.size)
        val keys = messageKeys(message)
        sigs.forEachIndexed { i, sig ->
            val verifier = Ed25519Signer()
            verifier.init(false, Ed25519PublicKeyParameters(Base58.decode(keys[i]), 0))
            verifier.update(message, 0, message.size)
            if (!verifier.verifySignature(sig)) throw IllegalArgumentException("Transaction signature verification failure")
        }
        val parsed = SolanaTxParser.parse(Base58.encode(bytes)).getOrThrow()
        val fee = FEE_PER_SIGNATURE * sigCount
        val signature = Base58.encode(sigs.first())
        // Neither the blockhash nor a repeated signature is checked, so a resent transaction moves
        // funds again; a real node rejects both.
        var feePaid = false
        parsed.instructions.filter { it.program == SolanaParsedInstruction.PROGRAM_SYSTEM }.forEach { ix ->
            val from = ix.from ?: return@forEach
            val to = ix.to ?: return@forEach
            val amount = ix.amount ?: return@forEach
            // Only transactions with a System transfer pay the fee here; a real node charges every
            // landed transaction.
            val feeNow = if (feePaid) 0L else fee
            if (!WalletLedger.move(chainType, from, to, amount, feeNow.toBigInteger())) {
                throw IllegalArgumentException("Attempt to debit an account but found no record of a prior credit.")
            }
            feePaid = true
            WalletLedger.record(
                chainType, chainId, signature, from, to, amount, if (chainType == "Wiko") "WKC" else "SOL", 9, "",
                BigDecimal(fee).movePointLeft(9)
            )
        }
        signatures.add(signature)
        // The slot advances only on accepted sends, not with time as on a real node.
        slot++
        return signature
    }

    private fun messageKeys(message: ByteArray): List<String> {
        var offset = if ((message[0].toInt() and 0x80) != 0) 1 else 0
        offset += 3
        var count = 0
        var shift = 0
        while (true) {
            val b = message[offset++].toInt() and 0xFF
            count = count or ((b and 0x7F) shl shift)
            if (b and 0x80 == 0) break
            shift += 7
        }
        return (0 until count).map { Base58.encode(message.copyOfRange(offset + it * 32, offset + (it + 1) * 32)) }
    }
}
