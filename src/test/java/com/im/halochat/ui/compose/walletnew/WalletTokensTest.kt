package com.im.halochat.ui.compose.walletnew

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.wallet.EvmNodeServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import kotlin.math.abs

/** Manage the token list from the wallet tab: a token's switch takes it off the wallet; a custom token added by its contract, its symbol and decimals read from the chain node. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WalletTokensTest {
    @Before
    fun setUp() = Wallet.servers()

    /** Taps the switch on the row of [symbol]. */
    private fun switch(symbol: String) {
        val nodes = Wallet.screen()
        val row = nodes.first { Wallet.text(it, symbol) }.boundsInRoot
        val knob = nodes.filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.left > row.right && it.boundsInRoot.width < 150f }
            .minBy { abs(it.boundsInRoot.center.y - row.center.y) }
        Wallet.tap(listOf(knob)) { true }
    }

    @Test
    fun switchTokenAndAddCustomToken() {
        Wallet.open()
        Wallet.go("ManageCryptoScreen")
        ChatUi.await("Added tokens")
        switch("TRX")
        SignIn.await("TRX under trending") { ChatUi.texts().takeIf { t -> t.indexOf("Trending tokens") in 0 until t.indexOf("TRX") } }
        Wallet.type(Wallet.screen(), EvmNodeServer.CUSTOM_SYMBOL)
        Wallet.click("Add token manually")
        ChatUi.await("Wallet manage custom token")
        Wallet.click("Solana")
        Wallet.tap(Wallet.dialog("Wallet select network title")) { Wallet.text(it, "Ethereum") }
        ChatUi.awaitGone("Wallet select network title")
        Wallet.type(Wallet.screen(), EvmNodeServer.CUSTOM_CONTRACT)
        SignIn.await("the symbol and decimals read from the node") { ChatUi.texts().takeIf { it.containsAll(listOf(EvmNodeServer.CUSTOM_SYMBOL, "8")) } }
        Wallet.click("Buttons confirm")
        ChatUi.awaitGone("Wallet manage custom token")
        ChatUi.await("0x2000...0002")
        val close = Wallet.screen().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width in 1f..200f }
            .minBy { it.boundsInRoot.top + it.boundsInRoot.left }
        Wallet.tap(listOf(close)) { true }
        ChatUi.awaitGone("Manage token")
        // The wallet tab shows the custom token, and no longer the one switched off.
        ChatUi.await(EvmNodeServer.CUSTOM_SYMBOL)
        assertFalse(ChatUi.texts().toString(), "TRX" in ChatUi.texts())
    }
}
