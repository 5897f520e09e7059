// Stand-in for a Tron full node's HTTP API (wallet/getnowblock, getaccount, getaccountresource,
// getchainparameters, estimateenergy, triggerconstantcontract, broadcasthex, broadcasttransaction):
// TRX balances in sun and TransferContract broadcasts whose signature must recover the owner.
package com.fenrovio.chat.stubs.wallet

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.bitcoinj.core.Base58
import org.tron.trident.proto.Chain
import org.tron.trident.proto.Contract
import org.web3j.crypto.Hash
import org.web3j.crypto.Keys
import org.web3j.crypto.Sign
import org.web3j.utils.Numeric
import java.math.BigDecimal
import java.math.BigInteger

class TronNodeServer(private val chainId: Long = 728126428L) : Dispatcher() {

    companion object {
        const val ENERGY_FEE = 420L
        const val BANDWIDTH_FEE = 1000L

        /**
         * Base58check address (T...) to hex with the 41 prefix.
         */
        fun toHex(address: String): String =
            if (address.startsWith("T")) Numeric.toHexStringNoPrefix(Base58.decodeChecked(address)) else Numeric.cleanHexPrefix(address).lowercase()

        fun toBase58(hex41: String): String = Base58.encodeChecked(0x41, Numeric.hexStringToByteArray(hex41).copyOfRange(1, 21))
    }

    private var block = 60_000_000L
    private val txids = HashSet<String>()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val text = request.body.readUtf8()
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        val reply = try {
            handle(request.path?.substringBefore('?')?.trimStart('/') ?: "", body)
        } catch (e: Exception) {
            // Every failure gets code OTHER_ERROR here; a real node's broadcast uses specific
            // codes such as SIGERROR.
            JsonObject().apply {
                addProperty("result", false)
                addProperty("code", "OTHER_ERROR")
                addProperty("message", e.message ?: "error")
            }
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(reply.toString())
    }

    /**
     * Balances are kept by base58 address, as the wallet shows them.
     */
    private fun owner(body: JsonObject, field: String = "address"): String {
        val value = body.get(field)?.asString ?: ""
        return if (value.startsWith("T")) value else toBase58(toHex(value))
    }

    @Synchronized
    private fun handle(path: String, body: JsonObject): JsonObject = when (path) {
        "wallet/getnowblock" -> JsonObject().apply {
            // The hash part of blockID is all zeros here; on a real node it comes from the block's
            // hash.
            addProperty("blockID", Numeric.toHexStringNoPrefixZeroPadded(BigInteger.valueOf(block), 16) + "0".repeat(48))
            add("block_header", JsonObject().apply {
                add("raw_data", JsonObject().apply {
                    addProperty("number", block)
                    addProperty("timestamp", System.currentTimeMillis())
                })
            })
        }
        "wallet/getaccount" -> {
            val address = owner(body)
            val balance = WalletLedger.balance("Tron", address)
            if (balance.signum() == 0) JsonObject() else JsonObject().apply {
                addProperty("address", toHex(address))
                addProperty("balance", balance)
                addProperty("create_time", 1_600_000_000_000L)
            }
        }
        "wallet/getaccountresource" -> JsonObject().apply {
            // The same free-bandwidth figures come back for every address, always unused.
            addProperty("freeNetLimit", 600)
            addProperty("freeNetUsed", 0)
        }
        "wallet/getchainparameters" -> JsonObject().apply {
            add("chainParameter", JsonArray().apply {
                add(JsonObject().apply { addProperty("key", "getEnergyFee"); addProperty("value", ENERGY_FEE) })
                add(JsonObject().apply { addProperty("key", "getTransactionFee"); addProperty("value", BANDWIDTH_FEE) })
                add(JsonObject().apply { addProperty("key", "getCreateAccountFee"); addProperty("value", 100_000L) })
            })
        }
        "wallet/estimateenergy" -> JsonObject().apply {
            add("result", JsonObject().apply { addProperty("result", true) })
            // Fixed energy whatever the contract or call, unlike a real node's estimate.
            addProperty("energy_required", 14_650L)
        }
        "wallet/triggerconstantcontract" -> JsonObject().apply {
            // No TRC-20 contract lives on this node: every call answers zero.
            add("result", JsonObject().apply { addProperty("result", true) })
            add("constant_result", JsonArray().apply { add("0".repeat(64)) })
            addProperty("energy_used", 900)
        }
        "wallet/broadcasthex" -> broadcast(Chain.Transaction.parseFrom(Numeric.hexStringToByteArray(body.get("transaction").asString)))
        "wallet/broadcasttransaction" -> {
            val raw = Chain.Transaction.raw.parseFrom(Numeric.hexStringToByteArray(body.get("raw_data_hex").asString))
            val builder = Chain.Transaction.newBuilder().setRawData(raw)
            body.getAsJsonArray("signature")?.forEach {
                builder.addSignature(com.google.protobuf.ByteString.copyFrom(Numeric.hexStringToByteArray(it.asString)))
            }
            broadcast(builder.build())
        }
        "wallet/gettransactioninfobyid" -> {
            val id = body.get("value")?.asString ?: ""
            if (id !in txids) JsonObject() else JsonObject().apply {
                addProperty("id", id)
                addProperty("blockNumber", block)
                add("receipt", JsonObject().apply { addProperty("result", "SUCCESS") })
            }
        }
        else -> throw IllegalArgumentException("path $path not supported")
    }

    private fun broadcast(tx: Chain.Transaction): JsonObject {
        val rawBytes = tx.rawData.toByteArray()
        val txid = Numeric.toHexStringNoPrefix(Hash.sha256(rawBytes))
        val contract = tx.rawData.getContract(0)
        // Only TransferContract is accepted; a real node takes every contract type.
        if (contract.type != Chain.Transaction.Contract.ContractType.TransferContract) {
            throw IllegalArgumentException("contract type ${contract.type} not supported")
        }
        val transfer = contract.parameter.unpack(Contract.TransferContract::class.java)
        val ownerHex = Numeric.toHexStringNoPrefix(transfer.ownerAddress.toByteArray())
        val sig = tx.getSignature(0).toByteArray()
        val v = sig[64].toInt().let { if (it < 27) it + 27 else it }.toByte()
        val key = Sign.signedMessageHashToKey(
            Hash.sha256(rawBytes), Sign.SignatureData(v, sig.copyOfRange(0, 32), sig.copyOfRange(32, 64))
        )
        // No expiration, reference block or repeated txid is checked, so a rebroadcast moves funds
        // again.
        if ("41" + Keys.getAddress(key) != ownerHex) throw IllegalArgumentException("Validate signature error")
        val from = toBase58(ownerHex)
        val to = toBase58(Numeric.toHexStringNoPrefix(transfer.toAddress.toByteArray()))
        val amount = BigInteger.valueOf(transfer.amount)
        // Bandwidth is always paid in TRX here; a real node first uses the account's free or
        // staked bandwidth.
        val fee = BigInteger.valueOf(rawBytes.size.toLong() + 134) * BigInteger.valueOf(BANDWIDTH_FEE)
        if (!WalletLedger.move("Tron", from, to, amount, fee)) throw IllegalArgumentException("balance is not sufficient")
        block++
        txids.add(txid)
        WalletLedger.record("Tron", chainId, txid, from, to, amount, "TRX", 6, "", BigDecimal(fee).movePointLeft(6))
        return JsonObject().apply {
            addProperty("result", true)
            addProperty("txid", txid)
        }
    }
}
