/*
 * Exercises HaloWalletSdk's chain and token data against the nodes and market server that
 * WalletStandIns starts. Before each test, signedIn launches the launcher activity, saves a login
 * under a new user name and stores a freshly generated wallet account, so the SDK has a current
 * account before any chain or token call. chainsAndNodes reads the grouped chain list and checks
 * which chains the selector shows and which one is current. tokensBalancesPricesAndCustomToken
 * funds addresses, then reads back token lists, balances, prices in two currencies and contract
 * metadata, and adds a custom token.
 */
package com.fenrovio.chat.wallet.sdk

import android.app.Activity
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.wallet.EvmNodeServer
import com.fenrovio.chat.stubs.wallet.WalletStandIns
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.im.halochat.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** Chains and nodes, token lists, custom tokens, balances and prices through HaloWalletSdk. */
@RunWith(AndroidJUnit4::class)
class WalletChainsTokensTest {
    /**
     * The same instance serves every test in the class; signedIn adds a new account to it each
     * time rather than starting a fresh SDK.
     */
    private val sdk = HaloWalletSdk.instance

    @Before
    fun signedIn() {
        WalletStandIns.start()
        ActivityScenario.launch<Activity>(Screen.launcherIntent())
        // The nanoTime suffix makes the user name differ on each run of signedIn.
        LoginSdk.getInstance().loginH5SaveKey("wallet-user-${System.nanoTime()}", "token")
        sdk.putWalletAccount(sdk.generateWalletAccountBean()!!)
    }

    @Test
    fun chainsAndNodes() {
        var chains: LinkedHashMap<String, List<ChainBean>>? = null
        sdk.getChainList { chains = it }
        // getChainList answers through a callback, so the main looper runs in 20 ms steps until it
        // has fired; a callback that never fires makes this loop spin without end.
        while (chains == null) Screen.idle(20)
        // The LinkedHashMap keeps its insertion order, so the group order is checked as a list.
        assertEquals(listOf("Trending", "Solana", "EVM", "Other"), chains!!.keys.toList())
        // The default list keeps only chains marked as shown; Wiko is missing here and is read
        // below with isFilterShow = false.
        val shown = sdk.getCanSelectChainList().map { it.chain_type }
        assertEquals(listOf("All", "Solana", "Ethereum", "Tron"), shown)
        val eth = sdk.getCanSelectChainList().first { it.chain_type == "Ethereum" }
        assertTrue(eth.getRpc()!!.startsWith(WalletStandIns.marketUrl.substringBeforeLast(':')))

        val wiko = sdk.getCanSelectChainList(isFilterShow = false).first { it.chain_type == "Wiko" }
        assertFalse(wiko.isShow)
        // Turning Wiko's show flag on makes it appear in the filtered list.
        sdk.updateEditEntry(wiko.chain_id, "Wiko", true)
        assertTrue("Wiko" in sdk.getCanSelectChainList().map { it.chain_type })
        sdk.updateCurrentChain(wiko)
        assertEquals("Wiko", sdk.currentChain!!.chain_type)
    }

    @Test
    fun tokensBalancesPricesAndCustomToken() {
        // Loads the chain list, then lets 200 ms of main-looper work run before the account and
        // token calls.
        await { sdk.getChainList {} }
        Screen.idle(200)
        val account = sdk.currentAccount!!
        val ethAddress = account.seriesWallets["Ethereum"]!!.walletAddress!!
        WalletStandIns.fund("Ethereum", ethAddress, "1.5")
        WalletStandIns.fund("Ethereum", ethAddress, "12.345678", EvmNodeServer.TOKEN_CONTRACT)
        WalletStandIns.fund("Solana", account.seriesWallets["Solana"]!!.walletAddress!!, "2.25")

        val tokens = await { sdk.getTokenList() }!!
        // Compared as a set, so the order of the token list does not matter.
        assertEquals(setOf("SOL", "ETH", "TRX", "USDT", "WKC"), tokens.map { it.symbol }.toSet())
        val eth = tokens.first { it.symbol == "ETH" }
        assertEquals(ethAddress, eth.tokenAddress)
        assertEquals("3012.4", eth.priceBean!!.price)
        // stripTrailingZeros and toPlainString make a reply such as 1.500000000000000000 equal
        // "1.5"; an empty contract asks for the native coin.
        assertEquals("1.5", await { sdk.getTokenBalance("Ethereum", ethAddress, "", eth.tokenRpcUrl, "") }!!.toBigDecimal().stripTrailingZeros().toPlainString())
        val sol = tokens.first { it.symbol == "SOL" }
        assertEquals("2.25", await { sdk.getTokenBalance("Solana", sol.tokenAddress, "", sol.tokenRpcUrl, "") }!!.toBigDecimal().stripTrailingZeros().toPlainString())
        // The same address with the token contract gives the token's own balance, not the coin's
        // 1.5.
        assertEquals("12.345678", await { sdk.getTokenBalance("Ethereum", ethAddress, EvmNodeServer.TOKEN_CONTRACT, eth.tokenRpcUrl, "") }!!.toBigDecimal().stripTrailingZeros().toPlainString())

        sdk.putCurrencySymbol("EUR")
        assertEquals(listOf("USD", "EUR", "JPY"), await { sdk.getCurrencyList() }!!.map { it.symbol })
        // The same ETH price in EUR: 2771.408 / 3012.4 is 0.92.
        assertEquals("2771.408", await { sdk.getTokenList() }!!.first { it.symbol == "ETH" }.priceBean!!.price)

        // custom token: the contract's own symbol and decimals; the listed contract is already added
        val meta = await { sdk.getTokenMetaData("Ethereum", EvmNodeServer.TOKEN_CONTRACT, ethAddress, eth.tokenRpcUrl, "") }!!
        assertEquals("USDT" to 6, meta.symbol to meta.decimals)
        assertTrue(sdk.checkContract(EvmNodeServer.TOKEN_CONTRACT, "Ethereum"))
        assertFalse(sdk.checkContract("0x1234", "Ethereum"))
        // The listed contract counts as added even with its hex digits upper-cased, so this lookup
        // ignores case.
        assertTrue(sdk.checkContractIsAdd(EvmNodeServer.TOKEN_CONTRACT.uppercase().replace("0X", "0x"), "Ethereum", 1L, account.id))
        val custom = "0x2000000000000000000000000000000000000002"
        assertFalse(sdk.checkContractIsAdd(custom, "Ethereum", 1L, account.id))
        // Copies the USDT entry with id 99 and the custom contract; afterwards checkContractIsAdd
        // finds it for chain id 1 and this account.
        sdk.addCustomToken(tokens.first { it.symbol == "USDT" }.copy(id = 99, contract_address = custom), account.id)
        assertTrue(sdk.checkContractIsAdd(custom, "Ethereum", 1L, account.id))
    }
}
