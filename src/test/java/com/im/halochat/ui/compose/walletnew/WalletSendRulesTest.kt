package com.im.halochat.ui.compose.walletnew

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.wallet.WalletStandIns
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.bitcoinj.core.Base58
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The send screen's rules on Ethereum: an amount above the balance, the token's decimals (at most 6), an address of another chain. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WalletSendRulesTest {
    @Before
    fun setUp() = Wallet.servers()

    private fun disabled(text: String): Boolean {
        var n = Wallet.screen().first { Wallet.text(it, text) }
        while (n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent!!
        return SemanticsProperties.Disabled in n.config
    }

    @Test
    fun amountDecimalsAndAddressRules() {
        Wallet.open { WalletStandIns.fund("Ethereum", Wallet.address("Ethereum"), "0.1") }
        SignIn.await("the ETH balance", 30_000) { Wallet.balance("1_Ethereum_ETH").takeIf { it == "0.1" } }
        Wallet.click("Wallet send")
        Wallet.pickToken("ETH", "Ethereum")
        // 0.2 of a 0.1 balance: the hint and the button say so, no Next.
        listOf("0", ".", "2").forEach { Wallet.click(it) }
        ChatUi.await("Wallet insufficient balance btn")
        assertTrue(ChatUi.texts().toString(), ChatUi.texts().count { it == "Wallet insufficient balance btn" } == 2 && "Wallet next btn" !in ChatUi.texts())
        ChatUi.clickBottomRight() // the keypad's delete
        listOf("0", "5", "6", "7", "8", "9", "1").forEach { Wallet.click(it) }
        // The seventh decimal was refused.
        ChatUi.await("0.056789")
        Wallet.click("Wallet next btn")
        // A Solana address on Ethereum is refused and Confirm stays off; an Ethereum one goes on to the confirm screen.
        Wallet.type(Wallet.screen(), Base58.encode(ByteArray(32) { (it + 1).toByte() }))
        ChatUi.await("Wallet enter correct address")
        assertTrue(disabled("Buttons confirm"))
        Wallet.type(Wallet.screen(), "0x2c7536e3605d9c16a7a3d7b1898e529396a65c23")
        ChatUi.awaitGone("Wallet enter correct address")
        Wallet.click("Buttons confirm")
        ChatUi.await("Wallet send btn")
        assertTrue(ChatUi.texts().toString(), "0x2c7536e3605d9c16a7a3d7b1898e529396a65c23" in ChatUi.texts())
    }
}
