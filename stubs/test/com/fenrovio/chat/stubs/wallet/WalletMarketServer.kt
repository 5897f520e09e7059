// Stand-in for the wallet-market API (fiat, chain and token lists, 24h prices) and the wallet
// history API (address registration, transfers, details) that net/WalletApi.kt calls. Answers come
// from its own tables and from the transfers the local chain nodes accepted (WalletLedger).
package com.fenrovio.chat.stubs.wallet

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * nodes: chain type -> RPC URL of its local node ("type#2": a second node of that chain).
 */
class WalletMarketServer(private val nodes: Map<String, String>, private val apiKey: String) : Dispatcher() {

    private val gson = Gson()

    // symbol, sign, name, USD rate
    private val fiats = listOf(
        listOf("USD", "$", "US Dollar", "1"),
        listOf("EUR", "€", "Euro", "0.92"),
        listOf("JPY", "¥", "Japanese Yen", "151.3"),
    )

    // chain type, chain id, name, group
    private val chains = listOf(
        listOf("Solana", "101", "Solana", "Solana"),
        listOf("Ethereum", "1", "Ethereum", "EVM"),
        listOf("Tron", "728126428", "Tron", "Other"),
        listOf("Wiko", "102", "Wiko", "Other"),
    )

    // id, chain type, symbol, contract, decimals, USD price, 24h change
    private val tokens = listOf(
        listOf("1", "Solana", "SOL", "", "9", "150.25", "2.5"),
        listOf("2", "Ethereum", "ETH", "", "18", "3012.40", "-1.2"),
        listOf("3", "Tron", "TRX", "", "6", "0.125", "0.8"),
        listOf("4", "Ethereum", "USDT", EvmNodeServer.TOKEN_CONTRACT, "6", "1.00", "0.01"),
        listOf("5", "Wiko", "WKC", "", "9", "0.5", "3.1"),
    )

    val registered = LinkedHashMap<String, MutableSet<String>>()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.path?.substringBefore('?') ?: ""
        val text = request.body.readUtf8()
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        val data: JsonElement? = when (path) {
            "/api/v1/wallet-market/fiat/list" -> JsonArray().apply {
                fiats.forEach { (symbol, sign, name) -> add(JsonObject().apply { addProperty("name", name); addProperty("sign", sign); addProperty("symbol", symbol) }) }
            }
            "/api/v1/wallet-market/chain/list" -> chainList()
            "/api/v1/wallet-market/token/list" -> JsonArray().apply { tokens.forEach { add(token(it)) } }
            "/api/v3/wallet-market/token-price/24h" -> prices(body)
            else -> if (request.getHeader("X-API-Key") != apiKey) null else history(path, body)
        }
        val reply = JsonObject().apply {
            addProperty("code", if (data == null) 0 else 1)
            add("data", data)
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(reply.toString())
    }

    // No chain_logo: this server has no logo to give, and the app falls back to its own icons when there is none.
    private fun chainJson(type: String, id: Long, name: String) = JsonObject().apply {
        addProperty("chain_category", if (type == "Ethereum") "EVM" else type)
        addProperty("chain_id", id)
        addProperty("explore_url", "")
        addProperty("chain_name", name)
        addProperty("chain_type", type)
        addProperty("eip1559", if (type == "Ethereum") 1 else 0)
        add("node", JsonArray().apply {
            listOfNotNull(nodes[type], nodes["$type#2"]).forEach { url ->
                add(JsonObject().apply { addProperty("u", url); addProperty("t", 1); addProperty("app_key", ""); addProperty("addressFormat", "") })
            }
        })
    }

    private fun chainList() = JsonObject().apply {
        add("Trending", JsonArray().apply {
            add(chainJson("All", -11L, "All NetWork"))
            chains.take(3).forEach { (type, id, name) -> add(chainJson(type, id.toLong(), name)) }
        })
        chains.groupBy { it[3] }.forEach { (group, list) ->
            add(group, JsonArray().apply { list.forEach { (type, id, name) -> add(chainJson(type, id.toLong(), name)) } })
        }
    }

    private fun token(t: List<String>) = JsonObject().apply {
        val chain = chains.first { it[0] == t[1] }
        addProperty("id", t[0].toLong())
        addProperty("chain_id", chain[1].toLong())
        addProperty("chain_name", chain[2])
        addProperty("chain_type", t[1])
        addProperty("chain_logo", "")
        addProperty("symbol", t[2])
        addProperty("contract_address", t[3])
        addProperty("decimal", t[4].toInt())
        addProperty("token_logo", "")
        addProperty("memo", 0)
        addProperty("show", 1)
        addProperty("is_trending", if (t[3].isEmpty()) 1 else 0)
        addProperty("tp_id", t[0].toLong())
    }

    private fun prices(body: JsonObject): JsonObject {
        val fiat = body.get("fiat")?.asString ?: "USD"
        val rate = BigDecimal(fiats.firstOrNull { it[0] == fiat }?.get(3) ?: return JsonObject().apply { add("list", JsonArray()) })
        val ids = body.getAsJsonArray("id")?.map { it.asLong }.orEmpty()
        return JsonObject().apply {
            add("list", JsonArray().apply {
                tokens.filter { it[0].toLong() in ids }.forEach { t ->
                    val price = BigDecimal(t[5]).multiply(rate).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
                    add(JsonObject().apply {
                        addProperty("id", t[0].toLong()); addProperty("tp_id", t[0].toLong()); addProperty("name", t[2])
                        addProperty("symbol", t[2]); addProperty("fiat_code", fiat); addProperty("price", price)
                        addProperty("market_cap", "0"); addProperty("volume_24h", "0"); addProperty("volume_change_24h", "0")
                        addProperty("percent_change_1h", "0"); addProperty("percent_change_24h", t[6])
                        addProperty("percent_change_7d", "0"); addProperty("percent_change_30d", "0")
                    })
                }
            })
        }
    }

    private fun historyJson(t: WalletLedger.Transfer) = JsonObject().apply {
        addProperty("id", t.id)
        addProperty("amount", t.amount.toPlainString())
        addProperty("chain_id", t.chainId)
        addProperty("chain_type", t.chainType)
        addProperty("decimals", t.decimals)
        addProperty("sender", t.from)
        addProperty("receiver", t.to)
        addProperty("symbol", t.symbol)
        addProperty("txFee", t.fee.toPlainString())
        addProperty("txStatus", "success")
        addProperty("txTime", t.time / 1000) // the API gives seconds; the ledger keeps milliseconds
        addProperty("txhash", t.hash)
        addProperty("transfer_type", if (t.contract.isEmpty()) "native" else "token")
        add("fromDetails", JsonArray().apply { add(JsonObject().apply { addProperty("address", t.from); addProperty("amount", t.amount.toPlainString()); addProperty("isContract", false) }) })
        add("toDetails", JsonArray().apply { add(JsonObject().apply { addProperty("address", t.to); addProperty("amount", t.amount.toPlainString()); addProperty("isContract", false) }) })
    }

    private fun same(chainType: String, a: String, b: String) = if (chainType == "Ethereum") a.equals(b, true) else a == b

    /**
     * Newest first; page_tx_id is the id of the last transfer already shown (0 for the first page).
     */
    private fun page(list: List<WalletLedger.Transfer>, body: JsonObject) = JsonArray().apply {
        val after = body.get("page_tx_id")?.asInt ?: 0
        list.sortedByDescending { it.id }.filter { after == 0 || it.id < after }.take(20).forEach { add(historyJson(it)) }
    }

    @Synchronized
    private fun history(path: String, body: JsonObject): JsonElement? = when (path) {
        "/api/v1/address/add" -> {
            body.getAsJsonArray("list")?.forEach { join ->
                val o = join.asJsonObject
                registered.getOrPut(o.get("chain_type").asString) { LinkedHashSet() }.addAll(o.getAsJsonArray("address").map { it.asString })
            }
            gson.toJsonTree("ok")
        }
        "/api/v1/transfer" -> {
            val chainType = body.get("chain_type")?.asString ?: ""
            val address = body.get("address")?.asString ?: ""
            val contract = body.get("contract_address")?.asString ?: ""
            page(WalletLedger.transfers().filter {
                it.chainType == chainType && (same(chainType, it.from, address) || same(chainType, it.to, address)) &&
                    (contract.isEmpty() || it.contract.equals(contract, true))
            }, body)
        }
        "/api/v1/transfer/multiple" -> {
            val wanted = body.getAsJsonArray("list")?.map { it.asJsonObject }.orEmpty()
            page(WalletLedger.transfers().filter { t ->
                wanted.any { w ->
                    w.get("chain_type").asString == t.chainType &&
                        w.getAsJsonArray("address").any { same(t.chainType, it.asString, t.from) || same(t.chainType, it.asString, t.to) }
                }
            }, body)
        }
        "/api/v1/transfer/details" -> JsonArray().apply {
            val hash = body.get("hash")?.asString ?: ""
            WalletLedger.transfers().filter { it.hash.equals(hash, true) && it.chainType == body.get("chain_type")?.asString }
                .forEach { add(historyJson(it)) }
        }
        else -> null
    }
}
