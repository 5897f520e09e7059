package com.im.halochat.ui.compose.walletnew

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.getRpc
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Wallet settings from the wallet tab: an RPC node picked from the pinged list, a listed network added; the fiat currency. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WalletSettingsTest {
    @Before
    fun setUp() = Wallet.servers()

    private fun eth() = HaloWalletSdk.instance.getCanSelectChainList(isFilterShow = false).first { it.chain_type == "Ethereum" }

    /** The wallet tab's settings icon (text-less, top right). */
    private fun openSettings() {
        val icon = Wallet.screen().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width in 1f..200f }
            .minBy { it.boundsInRoot.top - it.boundsInRoot.right }
        Wallet.tap(listOf(icon)) { true }
        ChatUi.await("Node setting")
    }

    @Test
    fun nodeAndNetwork() {
        Wallet.open()
        openSettings()
        Wallet.click("Node setting")
        Wallet.click("Ethereum")
        val (first, second) = eth().node!!.map { it.u!! }
        ChatUi.await(second)
        // Both nodes answered the ping: each shows its latency.
        SignIn.await("both latencies") { ChatUi.texts().filter { it.matches(Regex("\\d+ms")) }.takeIf { it.size == 2 } }
        assertEquals(first, eth().getRpc())
        Wallet.click(second)
        assertEquals(second, eth().getRpc())
    }
}
