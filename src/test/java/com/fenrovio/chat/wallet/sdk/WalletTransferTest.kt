/*
 * Sends funds on each chain family the way the transfer screen does and checks the ledgers of the
 * nodes WalletStandIns runs. signedIn logs in a new user, stores a generated account and loads the
 * chain list, which chain() searches. send fetches gas only for Ethereum, decrypts the sender's
 * key with the account password, calls WalletSdk.transfer and requires the first history entry to
 * carry the returned hash. The tests cover EVM coin and token transfers and the gas estimate,
 * Solana, Wiko and Tron transfers with their new-account rules, and the address checks.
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
import com.org.tokenup.sdk.WalletSdk
import com.org.tokenup.sdk.bean.TransferParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.math.BigDecimal
import java.math.BigInteger

/** Build, sign and send a transfer on each chain family as the transfer screen does, then find it in the history. */
@RunWith(AndroidJUnit4::class)
class WalletTransferTest {
    private val sdk = HaloWalletSdk.instance
    private lateinit var pwd: String

    @Before
    fun signedIn() {
        WalletStandIns.start()
        ActivityScenario.launch<Activity>(Screen.launcherIntent())
        LoginSdk.getInstance().loginH5SaveKey("wallet-user-${System.nanoTime()}", "token")
        sdk.putWalletAccount(sdk.generateWalletAccountBean()!!)
        pwd = sdk.walletAccount!!.password!!
        var chains: Any? = null
        sdk.getChainList { chains = it }
        // chain() looks chains up in the list this loads, so the wait has to finish before any
        // test body runs.
        while (chains == null) Screen.idle(20)
    }

    /**
     * isFilterShow = false includes chains hidden from the selector, such as Wiko; first throws if
     * the type is missing.
     */
    private fun chain(type: String): ChainBean = sdk.getCanSelectChainList(isFilterShow = false).first { it.chain_type == type }
    private fun address(type: String) = sdk.currentAccount!!.seriesWallets[type]!!.walletAddress!!
    private fun balance(type: String, address: String, contract: String = "") =
        BigDecimal(await { sdk.getTokenBalance(type, address, contract, chain(type).getRpc()!!, "") }!!).stripTrailingZeros().toPlainString()

    /** TransferStatusViewModel.confirmTransfer: the key behind the password, the confirmed gas, WalletSdk.transfer. */
    private fun send(type: String, to: String, amount: String, contract: String = "", decimal: Int): String {
        val chain = chain(type)
        // Only Ethereum gets an estimate; for the other types the three fee fields stay null and
        // transfer runs without caps.
        val gas = if (type == "Ethereum") await { sdk.loadEvmGas(type, chain.getRpc()!!, address(type), to, amount, contract) }!!.medium else null
        val result = await {
            // ifEmpty { null } makes an empty contract a native-coin transfer; isWikon is true
            // only for Wiko.
            WalletSdk.transfer(TransferParams(
                fromAddress = address(type), toAddress = to, amount = amount, tokenAddress = contract.ifEmpty { null },
                blockchainType = HaloWalletSdk.getBlockchainType(type)!!, rpcUrl = chain.getRpc()!!,
                privateKey = sdk.decrypt(pwd, sdk.currentAccount!!.seriesWallets[type]!!.privateKey!!),
                gasLimit = gas?.gasLimit, maxPriorityFeePerGas = gas?.maxPriorityFeePerGas, maxFeePerGas = gas?.maxFeePerGas,
                isWikon = type == "Wiko", decimal = decimal, chainId = chain.chain_id,
            ))
        }.getOrThrow()
        // If the transfer failed, its error message becomes the assertion message.
        assertTrue(result.errorMessage, result.success)
        val history = await { sdk.getHistoryList(0, address(type), chain.chain_id, type, contract) }!!
        // The first history entry for this address, chain and contract must carry the returned
        // hash.
        assertEquals(result.hash, history.first().txhash)
        return result.hash
    }

    @Test
    fun evmCoinAndToken() {
        val me = address("Ethereum")
        WalletStandIns.fund("Ethereum", me, "1")
        WalletStandIns.fund("Ethereum", me, "100", EvmNodeServer.TOKEN_CONTRACT)
        val to = "0x2c7536E3605D9C16a7a3D7b1898e529396a65c23"
        val gas = await { sdk.loadEvmGas("Ethereum", chain("Ethereum").getRpc()!!, me, to, "0.25", "") }!!.medium!!
        assertEquals(BigInteger.valueOf(37_800), gas.gasLimit) // the node's 21000, times 1.8
        // The quoted fee is the limit times the max fee per gas, the most the transaction can pay.
        assertEquals(gas.gasLimit * gas.maxFeePerGas, gas.gasFee)

        send("Ethereum", to, "0.25", decimal = 18)
        assertEquals("0.25", balance("Ethereum", to))
        // The token moves with its 6 decimals, the coin above with 18.
        send("Ethereum", to, "12.5", EvmNodeServer.TOKEN_CONTRACT, 6)
        assertEquals("12.5", balance("Ethereum", to, EvmNodeServer.TOKEN_CONTRACT))
        assertEquals("87.5", balance("Ethereum", me, EvmNodeServer.TOKEN_CONTRACT))
        // Of the 0.75 left after sending 0.25, gas for both transfers was paid, so the balance is
        // below 0.75.
        assertTrue(BigDecimal(balance("Ethereum", me)) < BigDecimal("0.75"))
        // with no fee caps (no gas loaded) a token transfer goes out at the node's gas price, and pays it
        val ethBefore = BigDecimal(balance("Ethereum", me))
        val bare = await {
            WalletSdk.transfer(TransferParams(
                fromAddress = me, toAddress = to, amount = "2.5", tokenAddress = EvmNodeServer.TOKEN_CONTRACT,
                blockchainType = HaloWalletSdk.getBlockchainType("Ethereum")!!, rpcUrl = chain("Ethereum").getRpc()!!,
                privateKey = sdk.decrypt(pwd, sdk.currentAccount!!.seriesWallets["Ethereum"]!!.privateKey!!), decimal = 6, chainId = 1L,
            ))
        }.getOrThrow()
        assertTrue(bare.errorMessage, bare.success)
        // 12.5 received earlier plus 2.5 now gives 15.
        assertEquals("15", balance("Ethereum", to, EvmNodeServer.TOKEN_CONTRACT))
        assertTrue(BigDecimal(balance("Ethereum", me)) < ethBefore)
        // without the node's fee data each tier's max fee is the default 20 gwei price plus its tip
        assertEquals(BigInteger.valueOf(22_000_000_000), await { sdk.loadEvmGas("Ethereum", "http://127.0.0.1:1", me, to, "0.25", "") }!!.medium!!.maxFeePerGas)
    }

    @Test
    fun solanaWikoAndTron() {
        // The first derived wallet sends; createAccount derives a second set from the same
        // mnemonic, read below as the last derived wallet.
        val other = sdk.walletListAccount!!.first().derivedWallets.first()
        // The updated account in the pair's first value is stored again so walletListAccount shows
        // the new wallets.
        await { sdk.createAccount(sdk.walletListAccount!!.first().id, sdk.walletListAccount!!.first().mnemonic!!, pwd) }!!
            .first!!.let { sdk.putWalletAccount(it) }
        val second = sdk.walletListAccount!!.first().derivedWallets.last().seriesWallets
        // a new Solana account needs its rent: too small an amount is refused with a hint
        val (from, to, rpc) = Triple(other.seriesWallets["Solana"]!!.walletAddress!!, second["Solana"]!!.walletAddress!!, chain("Solana").getRpc()!!)
        WalletStandIns.fund("Solana", from, "0")
        // checkAccountIsNew gives a flag and a hint: 0.001 to the new Solana account is refused,
        // while 0.4 passes with an empty hint.
        assertFalse(await { sdk.checkAccountIsNew(from, to, "0.001", "", "Solana", rpc, "") }.first)
        assertEquals(true to "", await { sdk.checkAccountIsNew(from, to, "0.4", "", "Solana", rpc, "") })
        // a TRX transfer to a new account pays its 1 TRX activation; bandwidth is free here
        val tronFee = { BigDecimal(await { sdk.loadTronGas("Tron", chain("Tron").getRpc()!!, other.seriesWallets["Tron"]!!.walletAddress!!, second["Tron"]!!.walletAddress!!, "1", "", "") }!!.trxFee.toString()) }
        // tronFee prices a 1 TRX transfer to the second Tron address as a BigDecimal; compareTo
        // ignores scale, so 1.000000 still equals 1.
        assertEquals(0, BigDecimal.ONE.compareTo(tronFee()))
        for ((type, fund, amount) in listOf(Triple("Solana", "1", "0.4"), Triple("Wiko", "1", "0.3"), Triple("Tron", "50", "12.5"))) {
            WalletStandIns.fund(type, other.seriesWallets[type]!!.walletAddress!!, fund)
            // Tron amounts use 6 decimals, Solana and Wiko 9.
            send(type, second[type]!!.walletAddress!!, amount, decimal = if (type == "Tron") 6 else 9)
            assertEquals(amount, balance(type, second[type]!!.walletAddress!!))
        }
        // Once the transfer above has created the receiving account, no activation is due and the
        // fee drops to 0.
        assertEquals(0, tronFee().signum())
        // Wiko keeps its own ledger although it shares Solana's address
        assertEquals("0.4", balance("Solana", second["Solana"]!!.walletAddress!!))
    }

    @Test
    fun addressRules() {
        assertTrue(sdk.checkAddress(address("Tron"), "Tron"))
        assertFalse(sdk.checkAddress(address("Tron"), "Ethereum"))
        assertFalse(sdk.checkAddress(address("Ethereum"), "Solana"))
        // One hex digit short of the address used in evmCoinAndToken, so it fails as Ethereum.
        assertFalse(sdk.checkAddress("0x2c7536E3605D9C16a7a3D7b1898e529396a65c2", "Ethereum"))
        // checkTransferParams trims surrounding spaces and pairs the chain type with the address,
        // or gives null when the address does not fit the chain.
        assertEquals("Solana" to address("Solana"), sdk.checkTransferParams(" ${address("Solana")} ", "Solana"))
        assertEquals(null, sdk.checkTransferParams(address("Solana"), "Tron"))
    }
}
