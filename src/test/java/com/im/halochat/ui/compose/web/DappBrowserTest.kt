package com.im.halochat.ui.compose.web

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.wallet.WalletStandIns
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.ui.compose.navhost.HaloNavControllerHolder
import com.im.halochat.ui.compose.walletnew.Wallet
import com.im.halochat.ui.compose.web.injectjs.InjectJsBridgeHandler
import com.im.halochat.utils.FloatWebManager
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DappBrowserTest {
    @Before
    fun setUp() = Wallet.servers()

    private fun webView(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @Test
    fun connectSignSend() {
        Wallet.open { WalletStandIns.fund("Ethereum", Wallet.address("Ethereum"), "2") }
        ChatUi.activity.runOnUiThread {
            FloatWebManager.jumpToWebScreen(HaloNavControllerHolder.navController!!, FloatWebManager.makeDappInfo(WalletStandIns.marketUrl + "dapp", "DApp"))
        }
        Wallet.settle()
        val web = SignIn.await("the DApp's WebView") { webView(ChatUi.activity.window.decorView) }
        val shadow = Shadow.extract<ShadowWebView>(web)
        val bridge = shadow.getJavascriptInterface("hInjectJs") as InjectJsBridgeHandler
        bridge.send("""{"id":"1","chainType":"EVM","methodName":"connect","params":null}""")
        Wallet.tap(Wallet.dialog("Account 01")) { Wallet.text(it, "Account 01") }
        val js = SignIn.await("the connect answer") { shadow.lastEvaluatedJavascript?.takeIf { it.contains("address") } }
        println("JS " + js)
        bridge.send("""{"id":"2","chainType":"EVM","methodName":"signMessage","params":{"message":"hello dapp","messageType":0}}""")
        ChatUi.await("Wallet signature title")
        Wallet.click("Wallet confirm")
        Wallet.setCode()
        val sig = SignIn.await("the signature") { shadow.lastEvaluatedJavascript?.takeIf { it.contains("signature") } }
        println("JS " + sig)
        bridge.send("""{"id":"3","chainType":"EVM","methodName":"signAndSendTransaction","params":{"from":"${Wallet.address("Ethereum")}","to":"0x2c7536e3605d9c16a7a3d7b1898e529396a65c23","value":"0x6f05b59d3b20000"}}""")
        Wallet.settle()
        println("TEXTS " + ChatUi.texts())
    }
}
