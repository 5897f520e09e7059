package com.im.halochat.ui.compose.web

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.wallet.EvmNodeServer
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.stubs.wallet.TronNodeServer
import com.fenrovio.chat.stubs.wallet.WalletLedger
import com.fenrovio.chat.stubs.wallet.WalletStandIns
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.ui.compose.navhost.HaloNavControllerHolder
import com.im.halochat.ui.compose.walletnew.Wallet
import com.im.halochat.ui.compose.web.injectjs.InjectJsBridgeHandler
import com.im.halochat.utils.FloatWebManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.bitcoinj.core.Base58
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import org.web3j.crypto.Hash
import org.web3j.crypto.Keys
import org.web3j.crypto.Sign
import org.web3j.crypto.SignedRawTransaction
import org.web3j.crypto.TransactionDecoder
import org.web3j.utils.Numeric
import java.math.BigInteger

/** A DApp page in the in-app browser talks to the injected EVM provider: connect, sign a message, send ETH, approve a token, call a contract and sign one, then Solana and Tron connect and sign; each confirmed on the app's sheet. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DappBrowserTest {
    private val TO = "0x2c7536e3605d9c16a7a3d7b1898e529396a65c23"
    private lateinit var page: ShadowWebView

    @Before
    fun setUp() = Wallet.servers()

    private fun webView(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    /** Sends the page's request [id] as the provider script does, then (after [confirm]) the answer the app evaluates in the page. */
    private fun request(id: String, method: String, params: String, chain: String = "EVM", confirm: () -> Unit = {}): JSONObject {
        (page.getJavascriptInterface("hInjectJs") as InjectJsBridgeHandler).send("""{"id":"$id","chainType":"$chain","methodName":"$method","params":$params}""")
        confirm()
        val js = SignIn.await("the answer to $id") { page.lastEvaluatedJavascript?.takeIf { it.contains("""{\"id\":\"$id\"""") } }
        return JSONObject(JSONObject("""{"a":${js.substringAfter("on(").dropLast(1)}}""").getString("a"))
    }

    /** Waits for [shown] on the sheet (a fee: the confirm button waits for it too), confirms, and gives the security code. */
    private fun confirm(shown: String) {
        val button = SignIn.await("the sheet's confirm enabled") {
            Wallet.dialog(shown).first { Wallet.text(it, "Wallet confirm") }.let { n -> generateSequence(n) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null } }
                .takeIf { it.config.getOrNull(SemanticsProperties.Disabled) == null }
        }
        Wallet.tap(listOf(button)) { true }
        Wallet.password()
    }

    private val pickAccount = { Wallet.tap(Wallet.dialog("Account 01")) { Wallet.text(it, "Account 01") } }

    @Test
    fun connectSignSendApprove() {
        Wallet.open { WalletStandIns.fund("Ethereum", Wallet.address("Ethereum"), "2") }
        val me = Wallet.address("Ethereum")
        // The page opens in the in-app browser the way the wallet's explorer links open it.
        ChatUi.activity.runOnUiThread {
            FloatWebManager.jumpToWebScreen(HaloNavControllerHolder.navController!!, FloatWebManager.makeDappInfo(WalletStandIns.marketUrl + "dapp", "DApp"))
        }
        Wallet.settle()
        page = Shadow.extract(SignIn.await("the DApp's WebView") { webView(ChatUi.activity.window.decorView) })
        val connected = request("1", "connect", "null", confirm = pickAccount)
        assertEquals(me, connected.getJSONObject("data").getString("address"))

        val signed = request("2", "signMessage", """{"message":"hello dapp","messageType":1}""") {
            ChatUi.await("Wallet signature title")
            Wallet.click("Wallet confirm")
            Wallet.setCode()
            // the backup's merge after a new code briefly shows the wallet as before it: the next confirm asks for the code again
            SignIn.await("the code kept after the backup's merge") { HaloWalletSdk.instance.walletAccount?.takeIf { it.isChange && it.edited_version >= 1 } }.let { }
        }
        assertEquals(me, Wallet.signer("hello dapp", signed.getJSONObject("data").getString("signature")))

        val sent = request("3", "signAndSendTransaction", """{"from":"$me","to":"$TO","value":"0x6f05b59d3b20000"}""") { confirm("0.000189 ETH") }
        assertEquals(BigInteger("500000000000000000"), WalletLedger.balance("Ethereum", TO))
        assertEquals(WalletLedger.transfers().last().hash, JSONObject(sent.getString("data")).getString("txHash"))

        val spender = TO.drop(2).padStart(64, '0')
        val approved = request("4", "signAndSendTransaction", """{"from":"$me","to":"${EvmNodeServer.TOKEN_CONTRACT}","data":"0x095ea7b3${spender}${"f4240".padStart(64, '0')}"}""") { confirm("0.0006 ETH") }
        val tx = WalletLedger.transfers().last()
        assertEquals(listOf(EvmNodeServer.TOKEN_CONTRACT, JSONObject(approved.getString("data")).getString("txHash")), listOf(tx.to, tx.hash))
        val called = request("4b", "signAndSendTransaction", """{"from":"$me","to":"$TO","data":"0xd0e30db0"}""") { confirm("Wallet confirm") }
        assertEquals(WalletLedger.transfers().last().hash, called.getJSONObject("data").getString("signature"))
        val raw = request("4c", "signTransaction", """{"from":"$me","to":"$TO","data":"0xd0e30db0"}""") { confirm("Wallet confirm") }
        assertEquals(me, (TransactionDecoder.decode(raw.getJSONObject("data").getString("signature")) as SignedRawTransaction).from)

        // The Solana provider on the same site, once its EVM binding is dropped (a site keeps one account).
        assertEquals(0, request("5", "disconnect", "null").getInt("code"))
        val sol = Wallet.address("Solana")
        assertEquals(sol, request("6", "connect", "null", "SOL", pickAccount).getJSONObject("data").getString("address"))
        val solSigned = request("7", "signMessage", """{"message":"${Base58.encode("hello solana".toByteArray())}"}""", "SOL") { confirm("Wallet signature title") }
        val verifier = Ed25519Signer().apply { init(false, Ed25519PublicKeyParameters(Base58.decode(sol), 0)); update("hello solana".toByteArray(), 0, 12) }
        assertTrue(verifier.verifySignature(Base58.decode(solSigned.getJSONObject("data").getString("signature"))))

        // And the Tron provider: its signature is over the Tron-prefixed message.
        assertEquals(0, request("8", "disconnect", "null", "SOL").getInt("code"))
        val trx = Wallet.address("Tron")
        assertEquals(trx, request("9", "connect", "null", "TRON", pickAccount).getJSONObject("data").getString("address"))
        val b = Numeric.hexStringToByteArray(request("10", "signMessage", """["hello tron"]""", "TRON") { confirm("Wallet signature title") }.getString("data"))
        val hash = Hash.sha3("\u0019TRON Signed Message:\n10hello tron".toByteArray())
        val key = Sign.signedMessageHashToKey(hash, Sign.SignatureData(b[64], b.copyOfRange(0, 32), b.copyOfRange(32, 64)))
        assertEquals(trx, TronNodeServer.toBase58("41" + Keys.getAddress(key)))

        // Turned while the account sheet shows: the screen comes back without it.
        assertEquals(0, request("11", "disconnect", "null", "TRON").getInt("code"))
        (page.getJavascriptInterface("hInjectJs") as InjectJsBridgeHandler).send("""{"id":"12","chainType":"TRON","methodName":"connect","params":null}""")
        Wallet.dialog("Account 01")
        Wallet.recreate()
    }
}
