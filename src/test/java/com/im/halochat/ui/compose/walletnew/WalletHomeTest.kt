package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.stubs.wallet.WalletStandIns
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The wallet tab from the app's start: the new user's wallet, its account and the market's tokens with prices. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WalletHomeTest {
    @Before
    fun setUp() = Wallet.servers()

    @Test
    fun walletTabShowsAccountTokensAndPrices() {
        Wallet.open { WalletStandIns.fund("Ethereum", Wallet.address("Ethereum"), "2") }
        // The home's balance refresh reads each token's node from the chain list and keeps what it reads.
        SignIn.await("the ETH balance", 30_000) { Wallet.balance("1_Ethereum_ETH").takeIf { it == "2" } }
        val texts = ChatUi.texts()
        assertTrue(texts.toString(), texts.any { it.endsWith("Account 01") })
        assertTrue(texts.toString(), listOf("ETH", "SOL", "USDT", "\$3012.4").all { it in texts })
    }
}
