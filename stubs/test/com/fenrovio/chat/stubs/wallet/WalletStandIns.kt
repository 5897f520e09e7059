// Starts the wallet stand-ins on this machine (127.0.0.1 only): the wallet-market/history API and
// the EVM (two of them), Solana, Wiko and Tron nodes, and points the app at them through the system properties
// HaloWalletSdk reads (halo.wallet.base_url, halo.wallet.history_base_url, halo.wallet.api_key).
// The chain list the market API serves names the local nodes, so every RPC call stays local.
package com.fenrovio.chat.stubs.wallet

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import okhttp3.mockwebserver.MockWebServer
import java.math.BigDecimal
import java.net.InetAddress

object WalletStandIns {

    const val API_KEY = "local-history-key"

    private val servers = mutableListOf<MockWebServer>()
    var marketUrl: String = ""
        private set

    private fun serve(dispatcher: okhttp3.mockwebserver.Dispatcher): String {
        val server = MockWebServer()
        server.dispatcher = dispatcher
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        servers.add(server)
        return server.url("/").toString()
    }

    /**
     * Call before the app starts (or before the first wallet call).
     */
    @Synchronized
    fun start() {
        if (servers.isNotEmpty()) return
        WalletLedger.reset()
        WalletPageStandIn.reset()
        val nodes = mapOf(
            "Ethereum" to serve(EvmNodeServer()),
            "Ethereum#2" to serve(EvmNodeServer()),
            "Solana" to serve(SolanaNodeServer("Solana", 101L)),
            "Wiko" to serve(SolanaNodeServer("Wiko", 102L)),
            "Tron" to serve(TronNodeServer()),
        )
        marketUrl = serve(WalletMarketServer(nodes, API_KEY))
        System.setProperty("halo.wallet.base_url", marketUrl)
        System.setProperty("halo.wallet.history_base_url", marketUrl)
        System.setProperty("halo.wallet.api_key", API_KEY)
        HaloWalletSdk.instance.apply {
            wallet_base_url = marketUrl
            wallet_history_base_url = marketUrl
            wallet_api_key = API_KEY
        }
    }

    /**
     * Gives address amount whole coins (or tokens of contract) on chainType.
     */
    fun fund(chainType: String, address: String, amount: String, contract: String = "") {
        val decimals = when {
            contract.isNotEmpty() -> EvmNodeServer.TOKEN_DECIMALS
            chainType == "Ethereum" -> 18
            chainType == "Tron" -> 6
            else -> 9
        }
        WalletLedger.credit(chainType, address, BigDecimal(amount).movePointRight(decimals).toBigIntegerExact(), contract)
    }

    @Synchronized
    fun stop() {
        servers.forEach { it.shutdown() }
        servers.clear()
    }
}
