package com.im.halochat.ui.compose.walletnew

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.getKvString
import com.fenrovio.chat.wallet.sdk.getRpc
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Wallet settings from the wallet tab: an RPC node picked from the pinged list, then the fiat currency. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WalletSettingsTest {
    @Before
    fun setUp() = Wallet.servers()

    private fun eth() = HaloWalletSdk.instance.getCanSelectChainList(isFilterShow = false).first { it.chain_type == "Ethereum" }

    @Test
    fun nodeAndCurrency() {
        Wallet.open()
        Wallet.settings()
        Wallet.click("Node setting")
        Wallet.click("Ethereum")
        val (first, second) = eth().node!!.map { it.u!! }
        ChatUi.await(second)
        // Both nodes answered the ping: each shows its latency.
        SignIn.await("both latencies") { ChatUi.texts().filter { it.matches(Regex("\\d+ms")) }.takeIf { it.size == 2 } }
        assertEquals(first, eth().getRpc())
        Wallet.click(second)
        assertEquals(second, eth().getRpc())

        // Back to the settings, then the currency: the wallet tab shows the market's prices in it.
        ChatUi.back()
        ChatUi.awaitGone(second)
        Wallet.settle()
        ChatUi.back()
        ChatUi.awaitGone("Wallet node setting")
        Wallet.click("Wallet currency")
        Wallet.click("Euro")
        assertEquals("EUR", HaloWalletSdk.instance.getCurrencySymbol())
        ChatUi.back()
        ChatUi.awaitGone("Euro")
        Wallet.settle()
        ChatUi.back()
        ChatUi.awaitGone("Node setting")
        Wallet.settle()
        // The home keeps its cached prices (now signed in euros) until a list fetches them in euros: the receive list does.
        ChatUi.click("Wallet receive")
        ChatUi.awaitGone("Transfer token")
        ChatUi.await("Wiko")
        SignIn.await("the receive list's prices in euros") { getKvString("wallet_token_price_cache")?.takeIf { "\"EUR\"" in it } }
        ChatUi.back()
        ChatUi.await("Transfer token")
        SignIn.await("the market's prices in euros") { ChatUi.texts().takeIf { it.containsAll(listOf("€2771.4", "€0.92", "€138.23")) } }
    }
}
