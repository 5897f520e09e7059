/*
 * Checks message signing through LoginSdk.getSignMessage, through HaloWalletSdk's provider and
 * per-chain signing, and through the JsBridge calls the wallet page answers. It also runs
 * WalletSdk's swap parsers on hand-built EVM calldata and a Solana message. Each EVM signature is
 * checked by recovering the signer's address with web3j and comparing it with the wallet's address
 * in lower case. signedIn prepares the same state as the other wallet tests and keeps the account
 * password, which decrypt needs for keys and mnemonics.
 */
package com.fenrovio.chat.wallet.sdk

import android.app.Activity
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.wallet.WalletStandIns
import com.fenrovio.chat.wallet.sdk.internal.JsBridge
import com.fenrovio.chat.wallet.sdk.internal.web.WebJsConstance
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.fenrovio.chat.wallet.sdk.model.GetMnemonicParams
import com.fenrovio.chat.wallet.sdk.model.ImportWalletByMnemonicParams
import com.fenrovio.chat.wallet.sdk.model.SignMessageParams
import com.im.halochat.Screen
import com.org.tokenup.sdk.WalletSdk
import com.org.tokenup.sdk.bean.EvmProviderSignMessageParams
import org.bitcoinj.core.Base58
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.web3j.abi.FunctionEncoder
import org.web3j.abi.datatypes.Address
import org.web3j.abi.datatypes.Bool
import org.web3j.abi.datatypes.DynamicArray
import org.web3j.abi.datatypes.DynamicBytes
import org.web3j.abi.datatypes.Function
import org.web3j.abi.datatypes.generated.Uint256
import org.web3j.crypto.Keys
import org.web3j.crypto.Sign
import org.web3j.utils.Numeric

/** Signing a message for the login and for a dapp, and the wallet page's answers (password error -86751). */
@RunWith(AndroidJUnit4::class)
class WalletSignTest {
    private val sdk = HaloWalletSdk.instance
    /**
     * Password of the generated account; every decrypt call below turns a stored key or mnemonic
     * into a usable one with it.
     */
    private lateinit var pwd: String

    @Before
    fun signedIn() {
        WalletStandIns.start()
        ActivityScenario.launch<Activity>(Screen.launcherIntent())
        LoginSdk.getInstance().loginH5SaveKey("wallet-user-${System.nanoTime()}", "token")
        sdk.putWalletAccount(sdk.generateWalletAccountBean()!!)
        pwd = sdk.walletAccount!!.password!!
    }

    /** The address that signed message (65 bytes r, s, v over the prefixed message). */
    private fun signer(message: String, signature: String): String {
        val b = Numeric.hexStringToByteArray(signature)
        // Splits the 65 bytes into r (0..31), s (32..63) and v (byte 64);
        // signedPrefixedMessageToKey adds the Ethereum signed-message prefix before recovering the
        // public key.
        val key = Sign.signedPrefixedMessageToKey(message.toByteArray(), Sign.SignatureData(b[64], b.copyOfRange(0, 32), b.copyOfRange(32, 64)))
        // Keys.getAddress gives lowercase hex without 0x, hence the prefix and the lowercase
        // comparisons by callers.
        return "0x" + Keys.getAddress(key)
    }

    @Test
    fun loginAndDappSignatures() {
        val account = sdk.walletListAccount!!.first()
        val eth = account.derivedWallets.first().seriesWallets["Ethereum"]!!
        var login: Pair<Int, String?>? = null
        // login is read right after the call, so the callback has to run before getSignMessage
        // returns.
        LoginSdk.getInstance().getSignMessage(pwd, account.id, "Ethereum", "login 1234") { code, sign -> login = code to sign }
        assertEquals(0, login!!.first)
        assertEquals(eth.walletAddress!!.lowercase(), signer("login 1234", login!!.second!!))
        LoginSdk.getInstance().getSignMessage("wrong", account.id, "Ethereum", "login 1234") { code, sign -> login = code to sign }
        // A wrong password gives code 401 and an empty signature instead of throwing.
        assertEquals(401 to "", login)

        // providerSignMessage returns a Result; getOrThrow turns a failure into a test failure.
        val dapp = sdk.providerSignMessage(EvmProviderSignMessageParams(sdk.decrypt(pwd, eth.privateKey!!), eth.walletAddress!!, "hello dapp", 1)).getOrThrow()
        assertEquals(eth.walletAddress!!.lowercase(), signer("hello dapp", dapp.signature))
        // Only a non-empty Solana signature is checked, since signer recovers secp256k1 signatures
        // only.
        assertTrue(sdk.signMessage("Solana", "hi", sdk.decrypt(pwd, account.derivedWallets.first().seriesWallets["Solana"]!!.privateKey!!))!!.isNotEmpty())

        // a dapp's Uniswap execute(bytes,bytes[]) with one V3 exact-out swap: receive exactly 5, pay at most 7
        val path = Numeric.hexStringToByteArray("22".repeat(20) + "000bb8" + "11".repeat(20))
        // encodeConstructor ABI-encodes the parameters with no function selector, the form of one
        // command's input inside execute.
        val input = FunctionEncoder.encodeConstructor(listOf(Address(eth.walletAddress!!), Uint256(5), Uint256(7), DynamicBytes(path), Bool(true)))
        // execute takes the command bytes, here the single byte 1, and an array holding one input
        // per command.
        val execute = Function("execute", listOf(DynamicBytes(byteArrayOf(1)), DynamicArray(DynamicBytes::class.java, listOf(DynamicBytes(Numeric.hexStringToByteArray(input))))), emptyList())
        val swap = await { WalletSdk.parseEvmSwapData(data = FunctionEncoder.encode(execute)) }.getOrThrow()
        assertEquals(listOf("receive" to 5, "pay" to 7), swap.tokens.map { it.direction to it.amount!!.toInt() })
        // an execute whose one command (a sweep of token 0x33…33 to the user) isn't decoded: the fallback reports the two addresses
        val sweep = FunctionEncoder.encodeConstructor(listOf(Address("0x" + "33".repeat(20)), Address(eth.walletAddress!!), Uint256(5_000_000)))
        val other = Function("execute", listOf(DynamicBytes(byteArrayOf(4)), DynamicArray(DynamicBytes::class.java, listOf(DynamicBytes(Numeric.hexStringToByteArray(sweep))))), emptyList())
        val fallback = await { WalletSdk.parseEvmSwapData(data = FunctionEncoder.encode(other)) }.getOrThrow()
        assertEquals(listOf("receive" to eth.walletAddress!!.lowercase(), "pay" to "0x" + "33".repeat(20)), fallback.tokens.map { it.direction to it.tokenAddress })
        // Both fallback entries carry the raw 5000000 with no decimals applied.
        assertEquals(listOf("5000000", "5000000"), fallback.tokens.map { it.amount.toString() })

        // a Jupiter swap as a bare v0 message: pays 100 of mint 4 from the user, receives 200 of mint 7 into account 8
        val sol = account.derivedWallets.first().seriesWallets["Solana"]!!.walletAddress!!
        // Ten account keys: the user, two program keys from Base58, and seven filler keys whose
        // bytes all equal their index, 3 to 9.
        val keys = listOf(sol, "JUP6LkbZbjS1jKKwapdHNy74zcZ3tLUZoi5QNyVTaV4", "ToddkqcaNajKsmUdMMpPlXFKQAJRkMda7Ny800UO1BX").map(Base58::decode) + (3..9).map { i -> ByteArray(32) { i.toByte() } }
        // Builds one instruction body that names accounts by their index in keys and carries a
        // one-byte amount.
        fun checked(src: Int, mint: Int, dst: Int, owner: Int, amount: Int) =
            byteArrayOf(2, 4, src.toByte(), mint.toByte(), dst.toByte(), owner.toByte(), 10, 12, amount.toByte(), 0, 0, 0, 0, 0, 0, 0, 6)
        val v0 = Base58.encode(byteArrayOf(-128, 1, 0, 2, 10) + keys.reduce(ByteArray::plus) + ByteArray(32) + byteArrayOf(3, 1, 0, 0) +
            checked(3, 4, 5, 0, 100) + checked(6, 7, 8, 9, 200) + byteArrayOf(0))
        // The fee estimate comes from the message alone; no node URL is passed.
        assertEquals(5000L, sdk.estimateSolanaFee(v0).getOrThrow())
        // keys[8] is the destination of the second instruction, encoded back to Base58 for
        // comparison.
        assertEquals(Base58.encode(keys[8]), await { WalletSdk.parseSolanaSwapData(v0) }.getOrThrow().recipient)
    }

    @Test
    fun walletPageAnswersAndPasswordError() {
        // Turns a JsBridge call with success and error callbacks into a pair: value with null, or
        // null with the error code.
        fun <T> page(call: ((T) -> Unit, (Int) -> Unit) -> Unit): Pair<T?, Int?> {
            var result: Pair<T?, Int?>? = null
            call({ result = it to null }, { result = null to it })
            // Spins the main looper in 20 ms steps, sleeping 5 ms between them, until either
            // callback fires; a call that never answers blocks the test.
            while (result == null) { Screen.idle(20); Thread.sleep(5) }
            return result!!
        }
        // Before JsBridge.init, checkAddress answers with WEB_MANAGER_NOT_INIT.
        assertEquals(null to WebJsConstance.WEB_MANAGER_NOT_INIT, page<Boolean> { ok, err -> JsBridge.checkAddress(com.fenrovio.chat.wallet.sdk.model.CheckAddressParams("Tron", "x"), ok, err) })
        var ready: Boolean? = null
        JsBridge.init { ready = it }
        while (ready == null) { Screen.idle(20); Thread.sleep(5) }
        // init has to report true for the page calls below to work.
        assertTrue(ready!!)

        val mnemonic = sdk.decrypt(pwd, sdk.walletListAccount!!.first().mnemonic!!)
        // Imports the account's own mnemonic under password p-1; the returned account id is used
        // by the calls below.
        val account = page { ok, err -> JsBridge.importWalletsByMnemonic(ImportWalletByMnemonicParams("Ethereum", mnemonic, "p-1"), ok, err) }.first!!
        assertEquals(mnemonic, page { ok, err -> JsBridge.getMnemonic(GetMnemonicParams("p-1", account.id!!), ok, err) }.first!!.mnemonicOf12Bit)
        // The same account asked with p-2 gives WEB_MANAGER_PASSWORD_ERROR instead of a mnemonic.
        assertEquals(null to WebJsConstance.WEB_MANAGER_PASSWORD_ERROR, page { ok, err -> JsBridge.getMnemonic(GetMnemonicParams("p-2", account.id!!), ok, err) })
        val signed = page { ok, err -> JsBridge.signMessage(SignMessageParams("Ethereum", "page says hi", "p-1", account.id), ok, err) }.first!!
        // The page's signature is checked like the SDK's, against the imported account's Ethereum
        // address.
        assertEquals(account.seriesWallets!!["Ethereum"]!!.walletAddress!!.lowercase(), signer("page says hi", signed.signature!!))
    }
}
