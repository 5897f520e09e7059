// Stand-in for the wallet JS page that WebManager loads (the page itself can't be had): a Robolectric
// WebView shadow that, for the wallet page only, answers onInit and every window.haloWallet.call(...)
// through WalletPageStandIn; all other WebViews keep Robolectric's ShadowWebView behaviour.
package com.fenrovio.chat.stubs.wallet

import android.webkit.ValueCallback
import android.webkit.WebView
import com.fenrovio.chat.wallet.sdk.internal.web.WebManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

@Implements(WebView::class)
class ShadowWalletWebView : ShadowWebView() {

    private val call = Regex("""window\.haloWallet\.call\('([^']*)','([^']*)',(.*)\)""", RegexOption.DOT_MATCHES_ALL)

    private fun page(): WebManager.PageCallback? = getJavascriptInterface(WebManager.JS_INTERFACE) as? WebManager.PageCallback

    @Implementation
    override fun loadUrl(url: String?) {
        super.loadUrl(url)
        val page = page() ?: return
        if (url == WebManager.WALLET_PAGE_URL) Thread({ page.onInit(true) }, "wallet-page").start()
    }

    @Implementation
    override fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        val page = page() ?: return
        val match = call.matchEntire(script ?: return) ?: return
        val (id, method, params) = match.destructured
        Thread({
            val (code, data) = WalletPageStandIn.call(method, params)
            page.onResult(id, code, data)
        }, "wallet-page").start()
    }
}
