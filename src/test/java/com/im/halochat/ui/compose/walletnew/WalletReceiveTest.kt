package com.im.halochat.ui.compose.walletnew

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.Screen
import com.im.halochat.SignIn
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Receive from the wallet tab: pick a token, its address shows with the QR and the share link. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WalletReceiveTest {
    @Before
    fun setUp() = Wallet.servers()

    @Test
    fun receivePicksTokenAndShowsAddress() {
        Wallet.open()
        ChatUi.click("Wallet receive")
        ChatUi.awaitGone("Transfer token")
        ChatUi.await("Wiko")
        ChatUi.click("USDT")
        ChatUi.await(Wallet.address("Ethereum"))
        assertTrue(ChatUi.texts().toString(), "Receive network hint Ethereum" in ChatUi.texts())
        ChatUi.click("Share address")
        // The share card opens in its own dialog window.
        val card = SignIn.await("the share card") { ShadowDialog.getLatestDialog()?.window?.decorView?.let { Screen.texts(it) }?.takeIf { it.isNotEmpty() } }
        assertTrue(card.toString(), "Wallet preview title" in card && Wallet.address("Ethereum") in card)
    }
}
