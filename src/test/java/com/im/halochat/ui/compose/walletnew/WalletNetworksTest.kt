package com.im.halochat.ui.compose.walletnew

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.ui.compose.navhost.Destinations
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Wallet settings -> "Wallet network": adding a network plays its animation, then the chain shows in the wallet's chain list; its row then hides it. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WalletNetworksTest {
    @Before
    fun setUp() = Wallet.servers()

    @Test
    fun addNetworkShowsItInChainList() {
        Wallet.open()
        Wallet.settings()
        Wallet.click("Wallet network")
        ChatUi.await("Wallet add network title")
        ChatUi.await("Wiko")
        tapRowIcon("Wiko")
        SignIn.await("Wiko added") { shown().takeIf { "Wiko" in it } }
        Wallet.go(Destinations.ChainScreen.route)
        ChatUi.await("Wallet select network title")
        val texts = ChatUi.texts()
        assertTrue(texts.toString(), "Wiko" in texts)
        // Back on the networks, the added row now hides it.
        ChatUi.back()
        ChatUi.awaitGone("Wallet select network title")
        tapRowIcon("Wiko")
        SignIn.await("Wiko hidden") { shown().takeIf { "Wiko" !in it } }
        // The custom networks list: a row's delete asks about that row.
        Wallet.go(Destinations.WalletNetworkScreen.route)
        Wallet.click("Custom")
        val nodes = Wallet.screen()
        val btc = nodes.last { Wallet.text(it, "BTC") }.boundsInRoot
        Wallet.tap(listOf(nodes.filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.center.y in btc.top..btc.bottom }.maxBy { it.boundsInRoot.right })) { true }
        ChatUi.await("Are you sure to delete")
        val sheet = ChatUi.texts()
        assertEquals("BTC", sheet[sheet.indexOf("Are you sure to delete") + 1])
    }

    private fun shown() = HaloWalletSdk.instance.getCanSelectChainList().map { it.chain_type }

    /** Taps a network row's icon (no text), which sits level with its [name]. */
    private fun tapRowIcon(name: String) {
        val nodes = Wallet.screen()
        val row = nodes.first { Wallet.text(it, name) }.boundsInRoot
        Wallet.tap(nodes.filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.center.y in row.top..row.bottom }) { true }
    }
}
